package com.belrofen.OfficeJerk.interfaces;

import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;

/**
 * The platform's game services (leaderboards and achievements), given to Game by the activity.
 * Game asks hasLeaderboards or hasAchievements before each call.
 */
public interface GameServices {

	public boolean hasLeaderboards();

	public void openLeaderboards();

	/**
	 * Submits a new high score.
	 */
	public void updateLeaderboardsHighScore(int score);

	public boolean hasAchievements();

	/**
	 * Adds one step to the achievement, which is complete after getMaxProgress() steps.
	 */
	public void increaseAchievementProgress(GameServicesAchievement achievement);
}
