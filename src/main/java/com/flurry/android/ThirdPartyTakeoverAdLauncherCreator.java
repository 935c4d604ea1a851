/*
 * Asks its delegate creators in a fixed order and returns the first non-null launcher, or null
 * when none can handle the unit.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ThirdPartyTakeoverAdLauncherCreator implements TakeoverAdLauncherCreator {

	private final List<TakeoverAdLauncherCreator> creators;
	
	public ThirdPartyTakeoverAdLauncherCreator() {
		final List<TakeoverAdLauncherCreator> delegates = new ArrayList<TakeoverAdLauncherCreator>();
		// The workaround creator goes first, so its mapping wins over the internal creator for the
		// same ad type.
		delegates.add(new ThirdPartyTakeoverAdLauncherWorkaroundCreator());
		delegates.add(new ThirdPartyTakeoverAdLauncherInternalCreator());
		// Wrapped as unmodifiable so the order cannot change after construction.
		creators = Collections.unmodifiableList(delegates);
	}
	
	@Override
	public final TakeoverAdLauncher createTakeoverAdLauncher(final Context context,
				  												 final FlurryAds platformModule,
				  												 final AdUnityAdLog log,
				  												 final AdUnit adUnit) {
		TakeoverAdLauncher adLauncher = null;
		for (final TakeoverAdLauncherCreator creator : creators) {
			adLauncher = creator.createTakeoverAdLauncher(context, platformModule, log, adUnit);
			if (adLauncher != null) {
				break;
			}
		}
		
		return adLauncher;
	}
	
}
