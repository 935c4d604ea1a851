/*
 * Base for banner ad views that hold the ad module, ad log and ad unit; fireEvent logs an event
 * and, when an ad unit is set, dispatches it with the current frame index.
 */
package com.flurry.android;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;

abstract class AppSpotBannerView extends RelativeLayout
{
	private Context context;
	int frameIndex;
	FlurryAds ads;
	AppSpotBannerView(Context context, FlurryAds module, AdUnityAdLog log) {
		super(context);
		this.context = context;
		this.ads = module;
		this.adLog = log;
	}

	public abstract void initLayout(Context context);

	public void stop() {
	}

	AdUnityAdLog adLog;
	AdUnit adUnit;
	final void fireEvent(String event, Map<String, String> params) {
		this.ads.a(this.adLog, event, true, params);
		if(this.adUnit != null) {
			this.ads.onEvent(new Event(event, params, this.context, this.adUnit, this.adLog, this.frameIndex), this.ads, 0);
		}

	}

	boolean isNonTakeover() {
		// Throws if adUnit is null; true unless the selected frame's value reads "takeover".
		return !((AdFrame)this.adUnit.c().get(this.frameIndex)).d().d().toString().equals("takeover");
	}
}
