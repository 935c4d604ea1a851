/*
 * Opens the SponsorPay offer wall by building the SDK's activity intent from the game's activity
 * and the user id that the base class caches per session, then starting that activity.
 */
package com.belrofen.OfficeJerk.ads.offerwall;

import android.content.Intent;

import com.belrofen.OfficeJerk.Game;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

public class SponsorPayOfferWallManger extends OfferWallManagerBase
{ 
    public SponsorPayOfferWallManger(boolean showWall)
    {
    	super(showWall);
    }
    
	public void showOfferWall(final Game g)
	{
	    Intent intent = SponsorPayPublisher.getIntentForOfferWallActivity(g.activity, getUserId(g));
	    g.activity.startActivity(intent);
	}
	
	public String getAgentName()
	{
		return WALL_AGENTS.SPONSOR_PAY.getName();
	}
}
