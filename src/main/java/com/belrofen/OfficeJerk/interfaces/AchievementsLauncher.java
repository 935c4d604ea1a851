package com.belrofen.OfficeJerk.interfaces;

/**
 * Implemented by the game activity. The game tells it when the shelf and the achievements panel
 * open and close, when an interstitial may be shown, and when banner ads may show or must hide
 * (while one of the game's dialogs is up).
 */
public interface AchievementsLauncher {

	public void launchShelf();

	public void closeShelf();

	public void launchIntersticial();

	public void tryShowBanners();

	public void tryHideBanners();

	public void launchAchievements();

	public void closeAchievements();
}
