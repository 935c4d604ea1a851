package com.flurry.android;

import android.content.Context;
import android.content.Intent;

/**
 * {@link TakeoverAdLauncher} which launches {@link FlurryFullscreenTakeoverActivity}
 * to display FULLSCREEN ADs.
 *
 */
public final class FlurryTakeoverAdLauncher extends TakeoverAdLauncher {

	/**
	 * Creates a new instance of {@link FlurryTakeoverAdLauncher}.
	 *
	 * @param context Context
	 * @param adAds FlurryAds instance
	 * @param adUnitLog AdUnityAdLog instance
	 * @param adUnit AdUnit instance
	 */
	public FlurryTakeoverAdLauncher(Context context, FlurryAds adAds,
			AdUnityAdLog adUnitLog, AdUnit adUnit) {
		super(context, adAds, adUnitLog, adUnit);
	}
	
	/* (non-Javadoc)
	 * @see com.flurry.android.TakeoverAdLauncher#launchTakeover()
	 */
	@Override
	public final void launchTakeover() {
		// Launches the FlurryFullscreenTakeoverActivity to  render the full screen takeover
		Intent intent = new Intent(getContext(), FlurryFullscreenTakeoverActivity.class);
		// A false result is only logged. Without the manifest entry the takeover is not shown, and
		// the caller gets no error.
		boolean activityLaunched = (getPlatformModule().launchActivity(getContext(), intent, getAdUnit().getName().toString()));
        if (!activityLaunched) {
            AdLogger.logError(TAG, "Unable to launch FlurryFullscreenTakeoverActivity. " +
                    "Fix by declaring this Activity in your AndroidManifest.xml");
        }
	}
	
}
