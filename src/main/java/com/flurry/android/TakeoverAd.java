/*
 * A prepared ad whose rendering is handed to a takeover launcher, which shows the ad without using
 * the given context or parent.
 */
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

public final class TakeoverAd extends PreparedAd {

	private final TakeoverAdLauncher launcher;

	public TakeoverAd(final TakeoverAdLauncher launcher, final AdUnit adUnit) {
		super(adUnit);
		this.launcher = launcher;
	}

	@Override
	public final void render(Context context, ViewGroup parent) {
		// Without a launcher, rendering does nothing.
		if (launcher != null) {
			launcher.launchTakeover();
		}
	}

}
