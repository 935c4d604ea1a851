package com.belrofen.OfficeJerk.ads.interstitial;

import android.content.Context;

import com.belrofen.OfficeJerk.activity.AndroidGameFree;

/**
 * Base for interstitial ad managers. A manager may hold a backup manager that it initialises
 * with itself and launches when its own ad fails.
 */
public abstract class InterstitialManager
{
	/**
	 * Prepares the manager, and its backup if it has one.
	 */
	public abstract void init(Context context);
	
	/**
	 * Requests an interstitial and shows it when it is ready.
	 */
	public abstract void launch(AndroidGameFree game);
	
	public abstract void destroy();
	
	/**
	 * Sets the manager that useBackupManager launches.
	 */
	public abstract void addBackupManager(InterstitialManager backupManager);
	
	/**
	 * Launches the backup manager, if there is one, for the given activity.
	 */
	public abstract void useBackupManager(AndroidGameFree game);
}
