/*
 * Launches a takeover by starting FlurryFullscreenTakeoverActivity with "Admob" as its target
 * launcher, instead of showing the ad here.
 */
package com.flurry.android;

import android.content.Context;
import android.content.Intent;

public final class AdmobWorkaroundTakeover extends TakeoverAdLauncher {
    private static final String TAG = AdmobWorkaroundTakeover.class.getSimpleName();
	@Override
	public final void launchTakeover() {
        Intent intent = new Intent(this.getContext(), FlurryFullscreenTakeoverActivity.class);
        intent.putExtra("targetTakeoverLauncher", "Admob");
        // When this call returns false, an error is logged advising that the activity be declared
        // in the manifest.
        if (!this.getPlatformModule().a(this.getContext(), intent, this.getAdUnit().a().toString())) {
            aj.b(TAG, "Unable to launch FlurryFullscreenTakeoverActivity. Fix by declaring this Activity in your AndroidManifest.xml");
        }

    }

    public AdmobWorkaroundTakeover(Context context, FlurryAds module, AdUnityAdLog adUnityAdLog, AdUnit unit) {
        super(context, module, adUnityAdLog, unit);
    }
}
