package com.belrofen.OfficeJerk.ads.offerwall;

/**
 * Told by OfferWallManagerBase.broadcastVisibility whether the offer wall is enabled.
 */
public interface IOfferWallListener {

	public void onOfferWallVisibility( boolean visible );
}
