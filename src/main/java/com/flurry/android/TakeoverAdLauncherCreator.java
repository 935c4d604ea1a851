/*
 * Factory contract for building a takeover launcher from an ad unit; an implementation may return
 * null when it cannot handle the unit.
 */
package com.flurry.android;

import android.content.Context;

public interface TakeoverAdLauncherCreator {
	
	 TakeoverAdLauncher createTakeoverAdLauncher(final Context context,
												 final FlurryAds platformModule,
												 final AdUnityAdLog log,
												 final AdUnit adUnit);

}
