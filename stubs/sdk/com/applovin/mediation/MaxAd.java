package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAd (an ad shown through MAX).
 * The game uses it only as a parameter type.
 */
public interface MaxAd
{
}
