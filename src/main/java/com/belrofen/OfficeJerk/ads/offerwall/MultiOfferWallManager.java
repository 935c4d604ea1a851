package com.belrofen.OfficeJerk.ads.offerwall;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.util.Trace;

/**
 * Offer wall over several agent managers. The current agent is the first enabled one in the
 * order given to the constructor; the wall and the agent name come from it.
 */
public class MultiOfferWallManager extends OfferWallManagerBase
{
	private static final String LOG_TAG = "MultiOfferWallManager";
	
	private final OfferWallManagerBase[] _agents;
	
	public MultiOfferWallManager(boolean showWall, OfferWallManagerBase... agents)
	{
		super(showWall);
		_agents = agents;
	}
	
	/**
	 * The first enabled agent, or null when none is enabled.
	 */
	private OfferWallManagerBase getCurrentAgent()
	{
		for (OfferWallManagerBase agent : _agents)
		{
			if (agent.isEnabled())
			{
				return agent;
			}
		}
		
		return null;
	}
	
	public void showOfferWall(Game g)
	{
		OfferWallManagerBase agent = getCurrentAgent();
		
		if (agent == null)
		{
			Trace.i(LOG_TAG, "no enabled offer wall agent");
			return;
		}
		
		agent.showOfferWall(g);
	}
	
	/**
	 * NONE's name when no agent is enabled.
	 */
	public String getAgentName()
	{
		OfferWallManagerBase agent = getCurrentAgent();
		
		return agent == null ? WALL_AGENTS.NONE.getName() : agent.getAgentName();
	}
}
