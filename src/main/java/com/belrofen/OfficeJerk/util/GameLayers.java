package com.belrofen.OfficeJerk.util;

/**
 * The scene's layers, back to front. The value is the layer's index in the level plist's
 * "layers" array, so the plist lists its layers in this order.
 */
public enum GameLayers
{
	BACKGROUND(0),
	DESK(1),
	TARGET(2),
	FOREGROUND(3);

	private final int value;

	GameLayers(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}
