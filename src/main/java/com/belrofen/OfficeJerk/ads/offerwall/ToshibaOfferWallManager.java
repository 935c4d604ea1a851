/*
 * Launches an offer campaign by firing an ACTION_VIEW intent for a URI made of a fixed prefix plus
 * the campaign key, then closes the game's activity, but only when the launch threw nothing.
 */
package com.belrofen.OfficeJerk.ads.offerwall;

import android.content.Intent;
import android.net.Uri;

import com.belrofen.OfficeJerk.Game;

public class ToshibaOfferWallManager extends OfferWallManagerBase
{
	final String CAMPAIGN_KEY = "";
	
	final String CAMPAIGN_PREFIX = "appplace://CAMPAIGN/";
	
    public ToshibaOfferWallManager(boolean showWall)
    {
    	super(showWall);
    }

	public void showOfferWall(Game g)
	{
		//the game is closed once the campaign has been launched
		boolean okToFinish = true;
    	try
    	{
    		// The URI is the prefix and the key joined with nothing between them.
    		String launchString = CAMPAIGN_PREFIX + CAMPAIGN_KEY;
            Uri uri = Uri.parse(launchString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            g.activity.startActivity(intent);
    	}
    	catch (Exception e)
    	{
    		// Any exception from parsing or starting the intent, such as no installed activity
    		// handling the scheme, keeps the game running instead of finishing it.
    		okToFinish = false;
    	}
    			
    	if (okToFinish)
    	{
    		g.activity.finish();
    	}
	}
	
	public String getAgentName()
	{
		return WALL_AGENTS.SPONSOR_PAY.getName();
	}
}
