package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxReward (the reward given for a watched rewarded ad).
 * The game uses it only as a parameter type.
 */
public interface MaxReward
{
}
