package com.belrofen.OfficeJerk.videoOffers;

/**
 * Told by VideoOfferManager.broadcastVisibility whether video offers are enabled.
 */
public interface IVideoOfferListener {

	public void onVideoOfferVisibility( boolean enabled );
}
