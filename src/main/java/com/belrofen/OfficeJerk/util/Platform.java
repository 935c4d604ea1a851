package com.belrofen.OfficeJerk.util;

/**
 * The store platform a build is made for. The short name is the one the purchase framework knows.
 */
public enum Platform
{
	GOOGLE("google"),
	UNKNOWN("unknown");

	private final String shortName;

	Platform(String shortName)
	{
		this.shortName = shortName;
	}

	public String getShortName()
	{
		return shortName;
	}
}
