package com.belrofen.flap.service.purchase;

/**
 * Stand-in for the FLAP framework's FLAPCurrency (the maker's purchase framework, not available
 * here): it keeps the currency count the game sets.
 */
public class FLAPCurrency
{
	private static int _count;
	
	public static void setCount(int count)
	{
		_count = count;
	}
}
