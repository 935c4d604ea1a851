/*
 * Shows the Tapjoy offer wall through the shared TapjoyConnect instance, leaving the game argument
 * unused, and reports the Tapjoy entry of WALL_AGENTS as its name.
 */
package com.belrofen.OfficeJerk.ads.offerwall;

import com.belrofen.OfficeJerk.Game;
import com.tapjoy.TapjoyConnect;

public class TapJoyOfferWallManger extends OfferWallManagerBase
{ 
    public TapJoyOfferWallManger(boolean showWall)
    {
    	super(showWall);
    }

	public void showOfferWall(Game g)
	{
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	
	public String getAgentName()
	{
		return WALL_AGENTS.TAPJOY.getName();
	}
}
