package com.belrofen.OfficeJerk.util;

/**
 * A weighted pick among values. The weights are relative: {1, 4} picks the first value one time
 * in five. A modifier may change the weights at each roll.
 */
public class Probability<T>
{
	private final T[] values;
	private final double[] weights;
	private RareProbabilityModifier<T> modifier;

	public Probability(T[] values, double[] weights)
	{
		this.values = values;
		this.weights = weights;
	}

	public void setModifier(RareProbabilityModifier<T> modifier)
	{
		this.modifier = modifier;
	}

	public T roll()
	{
		double[] current = weights.clone();
		if (modifier != null)
		{
			modifier.modify(values, current);
		}

		double total = 0;
		for (double w : current)
		{
			total += w;
		}

		double r = RandomUtil.getInstance().getRandomDouble() * total;
		for (int i = 0; i < values.length; i++)
		{
			r -= current[i];
			if (r < 0)
			{
				return values[i];
			}
		}
		return values[values.length - 1];
	}
}
