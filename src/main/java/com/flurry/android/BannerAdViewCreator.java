/*
 * Factory that builds a banner view for a given ad module, ad log and ad unit.
 */
package com.flurry.android;

import android.content.Context;

public interface BannerAdViewCreator {
	AppSpotBannerView createBannerAdView(Context context, FlurryAds ads, AdUnityAdLog adLog, AdUnit adUnit);
}
