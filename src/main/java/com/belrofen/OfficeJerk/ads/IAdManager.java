package com.belrofen.OfficeJerk.ads;

import com.belrofen.OfficeJerk.Game;

/**
 * Implemented by the game activity: the shelf, the piggy bank and the video tab reach the offer
 * wall and the video offers through it.
 */
public interface IAdManager
{
	/**
	 * Has the offer wall manager tell its listeners whether the wall is enabled.
	 */
	public void broadcastOfferwallVisibility();
	
	public void showOfferwall(Game g);
	
	public boolean canShowOfferwall();
	
	public boolean canShowVideoOffers();
	
	public void showVideoOffer(Game g);
}
