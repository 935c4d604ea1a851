/*
 * Shows an AdMob interstitial as a takeover ad. The constructor reads the ad unit id, test device
 * id and test flag from the manifest meta-data and creates the interstitial with a listener;
 * launchTakeover then requests an ad. The listener maps AdMob callbacks onto the base class hooks:
 * a received ad is reported as filled and shown and then displayed, a failed request as unfilled,
 * a dismissal as closed, and leaving the application as a click.
 */
package com.flurry.android;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.InterstitialAd;

import java.util.Collections;

public final class AdmobTakeover extends AdNetworkTakeover {
    @Override
	public final void launchTakeover() {
        com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
        // In test mode the emulator is always added as a test device; a configured device id is
        // added only when it is non-empty.
        if (this.isTest) {
            Log.d(TAG, "Admob AdView set to Test Mode.");
			adRequest.addTestDevice(com.google.ads.AdRequest.TEST_EMULATOR);
            if (!TextUtils.isEmpty(this.testDeviceId)) {
                adRequest.addTestDevice(this.testDeviceId);
            }
        }
        this.interstitialAd.loadAd(adRequest);
    }

    private static final String TAG = AdmobTakeover.class.getSimpleName();
    private final String adUnitId;
    private final String testDeviceId;
    private final boolean isTest;
    private final InterstitialAd interstitialAd;

    public AdmobTakeover(Context context, FlurryAds module, AdUnityAdLog log, AdUnit unit) {
        super(context, module, log, unit);
        this.adUnitId = this.getMetaData().getString("com.flurry.admob.MY_AD_UNIT_ID");
        this.testDeviceId = this.getMetaData().getString("com.flurry.admob.MYTEST_AD_DEVICE_ID");
        this.isTest = this.getMetaData().getBoolean("com.flurry.admob.test");
        if (this.adUnitId == null) {
            Log.d(TAG, "com.flurry.admob.MY_AD_UNIT_ID not set in manifest");
        }

        // The context must be an Activity or the cast throws; a missing ad unit id is only logged
        // and is still passed on as null.
        this.interstitialAd = new InterstitialAd((Activity)this.getContext(), this.adUnitId);

        this.interstitialAd.setAdListener(new AdmobListener());
    }

    private final class AdmobListener implements AdListener {
        private AdmobListener() {
            this.takeover = AdmobTakeover.this;
        }

        private AdmobTakeover takeover;

        @Override
        public final void onReceiveAd(Ad ad) {
            // Ignores callbacks for any ad other than this takeover's own interstitial.
            if (ad == this.takeover.interstitialAd) {
                this.takeover.onAdFilled(Collections.<String, String>emptyMap());
                Log.d(TAG, "Admob Interstitial received takeover.");
                // The shown event is reported before show() is actually called.
                this.takeover.onAdShown(Collections.<String, String>emptyMap());
                this.takeover.interstitialAd.show();
            }

        }

        @Override
		public final void onFailedToReceiveAd(Ad ad, com.google.ads.AdRequest.ErrorCode errorCode) {
            this.takeover.onAdUnFilled(Collections.<String, String>emptyMap());
            Log.d(TAG, "Admob Interstitial failed to receive takeover.");
        }

        @Override
		public final void onPresentScreen(Ad ad) {
            Log.d(TAG, "Admob Interstitial present on screen.");
        }

        @Override
		public final void onDismissScreen(Ad ad) {
            this.takeover.onAdClosed(Collections.<String, String>emptyMap());
            Log.i(TAG, "Admob Interstitial dismissed from screen.");
        }

        @Override
		public final void onLeaveApplication(Ad ad) {
            this.takeover.onAdClicked(Collections.<String, String>emptyMap());
            Log.i(TAG, "Admob Interstitial leave application.");
        }
    }
}
