/*
 * Base for launchers that show a takeover ad for one ad unit. It keeps the context, platform
 * module, ad log and unit passed at construction. It also holds an optional listener for shown,
 * dismissed or failed outcomes.
 */
package com.flurry.android;

import android.content.Context;

public abstract class TakeoverAdLauncher {

	static final String TAG = TakeoverAdLauncher.class.getSimpleName();

	public interface OnTakeoverAdListener {
		void onTakeoverAdShown(final TakeoverAdLauncher sender);
		void onTakeoverAdDismissed(final TakeoverAdLauncher sender);
		void onTakeoverAdFailed(final TakeoverAdLauncher sender);
	}

	private final Context context;
	private final FlurryAds platformModule;
	private final AdUnityAdLog adLog;
	private final AdUnit adUnit;

	/**
	 * Not final; stays null until setOnTakeoverAdListener is called.
	 */
	private OnTakeoverAdListener listener;

	/**
	 * TakeoverAdLauncherMappedCreator looks up exactly this parameter list by reflection, so
	 * subclasses need a constructor with these four types.
	 */
	public TakeoverAdLauncher(final Context context,
							  final FlurryAds platformModule,
							  final AdUnityAdLog adLog,
							  final AdUnit adUnit) {
		this.context = context;
		this.platformModule = platformModule;
		this.adLog = adLog;
		this.adUnit =  adUnit;
	}

	public Context getContext() {
		return this.context;
	}

	public FlurryAds getPlatformModule() {
		return this.platformModule;
	}

	public AdUnityAdLog getAdLog() {
		return adLog;
	}

	public AdUnit getAdUnit() {
		return this.adUnit;
	}

	public void setOnTakeoverAdListener(final OnTakeoverAdListener listener) {
		this.listener = listener;
	}

	public OnTakeoverAdListener getOnTakeoverAdListener() {
		return this.listener;
	}

	public abstract void launchTakeover();

	/**
	 * Empty here; subclasses may override it.
	 */
	public void destroy() {
	}

}
