/*
 * Maps the Admob ad type to AdmobWorkaroundTakeover through one shared mapped creator and forwards
 * every request to it; any other type yields null.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ThirdPartyTakeoverAdLauncherWorkaroundCreator implements TakeoverAdLauncherCreator {

	private static final TakeoverAdLauncherCreator creator;
	static {
		// Built once at class load. The key is upper-cased to match the lookup, so frame types
		// "admob" and "AdMob" both reach the same launcher.
		final Map<String, Class<? extends TakeoverAdLauncher>> thirdPartyTakeoverTypeToLauncher = new HashMap<String, Class<? extends TakeoverAdLauncher>>();
		thirdPartyTakeoverTypeToLauncher.put("Admob".toUpperCase(Locale.US), AdmobWorkaroundTakeover.class);
		final Map<String, Class<? extends TakeoverAdLauncher>> launchers = Collections.unmodifiableMap(thirdPartyTakeoverTypeToLauncher);
		
		creator = new TakeoverAdLauncherMappedCreator(launchers);
	}
	
	@Override
	public final TakeoverAdLauncher createTakeoverAdLauncher(final Context context,
			  												 final FlurryAds platformModule,
			  												 final AdUnityAdLog log,
			  												 final AdUnit adUnit) {
		return creator.createTakeoverAdLauncher(context, platformModule, log, adUnit);
	}

}
