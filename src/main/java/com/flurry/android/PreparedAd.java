/*
 * Base for an ad that is ready to show; it holds the ad unit, caches the ad space name read from
 * it at construction, and leaves rendering to subclasses.
 */
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

public abstract class PreparedAd {

	private final AdUnit adUnit;
	private final String adSpaceName;

	public PreparedAd(final AdUnit adUnit) {
		this.adUnit = adUnit;
		// A null ad unit yields a null name.
		this.adSpaceName = adUnit != null ? adUnit.a().toString() : null;
	}

	public abstract void render(Context context, ViewGroup parent);

	public AdUnit getAdUnit() {
		return adUnit;
	}

	public String getAdSpaceName() {
		return adSpaceName;
	}

}
