package com.belrofen.OfficeJerk.model;

/**
 * Told by JerkCoinsCurrencyManager when a stored balance changes, and asked to back up the saved
 * state after every change.
 */
public interface IJerkCoinsCurrencyManagerListener {

	public void onJerkCoinBalanceChanged(float newBalance);

	/**
	 * Gets the nuggets left over after every full 100 has been turned into a Jerk Coin.
	 */
	public void onNuggetBalanceChanged(int newBalance);

	public void onBackupRequest();
}
