package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxError (the error given with a failed load or display).
 * The game uses it only as a parameter type.
 */
public interface MaxError
{
}
