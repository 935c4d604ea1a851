package com.belrofen.OfficeJerk.util;

import com.belrofen.OfficeJerk.achievements.AchievementTracker;

/**
 * Raises the weight of a rare outcome while its checklist item is not yet achieved, so a player
 * who has not seen an item's rare sequence meets it sooner. An adjustment of 0.5 makes that
 * outcome's weight half as large again.
 */
public class RareProbabilityModifier<T>
{
	private double adjustment;
	private T value;
	private String achievementKey;

	public void setAdjustmentOfChecklistItem(double adjustment, T value, String achievementKey)
	{
		this.adjustment = adjustment;
		this.value = value;
		this.achievementKey = achievementKey;
	}

	void modify(T[] values, double[] weights)
	{
		if (value == null || isAchieved())
		{
			return;
		}

		for (int i = 0; i < values.length; i++)
		{
			if (value.equals(values[i]))
			{
				weights[i] *= 1 + adjustment;
			}
		}
	}

	private boolean isAchieved()
	{
		try
		{
			return AchievementTracker.getInstance().achievementIsUnlocked(achievementKey);
		}
		catch (UnsupportedOperationException e)
		{
			// the tracker is made when the game loads; before that nothing is achieved
			return false;
		}
	}
}
