package com.belrofen.OfficeJerk.util;

import com.belrofen.OfficeJerk.model.SquidPopups;
import com.belrofen.OfficeJerk.uicomponent.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The game's one source of random numbers. Every range is inclusive of both ends, and a pick from
 * an empty list is null.
 */
public class RandomUtil
{
	private static RandomUtil instance;

	private final Random random = new Random();

	public static synchronized RandomUtil getInstance()
	{
		if (instance == null)
		{
			instance = new RandomUtil();
		}
		return instance;
	}

	/**
	 * A whole number from min to max, both included.
	 */
	public int getRandomInt(int min, int max)
	{
		return min + random.nextInt(max - min + 1);
	}

	public boolean getRandomBoolean()
	{
		return random.nextBoolean();
	}

	public double getRandomDouble()
	{
		return random.nextDouble();
	}

	public String pickRandom(String[] values)
	{
		return values[getRandomInt(0, values.length - 1)];
	}

	public int pickRandom(int[] values)
	{
		return values[getRandomInt(0, values.length - 1)];
	}

	public String pickRandomString(ArrayList<String> values)
	{
		return pick(values);
	}

	public Button pickRandomButton(ArrayList<Button> values)
	{
		return pick(values);
	}

	public SquidPopups pickRandomSquidPop(ArrayList<SquidPopups> values)
	{
		return pick(values);
	}

	private <T> T pick(List<T> values)
	{
		if (values == null || values.isEmpty())
		{
			return null;
		}
		return values.get(getRandomInt(0, values.size() - 1));
	}
}
