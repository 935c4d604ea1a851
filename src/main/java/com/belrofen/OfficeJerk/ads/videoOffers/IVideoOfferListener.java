/*
 * Receives VideoOfferManager's offers-enabled flag whenever broadcastVisibility runs.
 */
package com.belrofen.OfficeJerk.ads.videoOffers;

public interface IVideoOfferListener {

	public void onVideoOfferVisibility( boolean enabled );
}
