/*
 * Constructs the base session with the context and the Localytics key read from a LanravoSettings
 * configuration built for that context.
 */
package com.lanravo.android.client;

import android.content.Context;

import com.lanravo.LocalyticsSessionBase;
import com.lanravo.LanravoSettings;

/**
 * Localytics session for the Android Lanravo runtime.
 */
public class LanravoLocalyticsSession extends LocalyticsSessionBase
{

	public LanravoLocalyticsSession( Context aContext )
	{
		super( aContext, new LanravoSettings( aContext ).getConfig().getLocalyticsKey() );
	}

}
