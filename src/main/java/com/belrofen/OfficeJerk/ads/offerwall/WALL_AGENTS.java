package com.belrofen.OfficeJerk.ads.offerwall;

/**
 * The offer wall agents. getName is the value OfferWallTab stores in Preferences under
 * "previousWallAgent", so a stored name must keep its spelling.
 */
public enum WALL_AGENTS
{
	NONE("none"),
	SPONSOR_PAY("sponsorpay"),
	TAPJOY("tapjoy");
	
	private final String _name;
	
	WALL_AGENTS(String name)
	{
		_name = name;
	}
	
	public String getName()
	{
		return _name;
	}
}
