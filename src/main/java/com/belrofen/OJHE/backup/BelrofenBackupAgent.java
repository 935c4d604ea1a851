package com.belrofen.OJHE.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;

public class BelrofenBackupAgent extends BackupAgentHelper {
	// the key used to backup the shared prefs
    private final String BACKUP_PREF_KEY = "HolidayEditionGoogleBackupPrefs";

	@Override
	public void onCreate() {
		// backup the default shared prefs
		SharedPreferencesBackupHelper prefsHelper = new SharedPreferencesBackupHelper(this, JerkCoinsCurrencyManager.getPrefsName(), "OfficeJerk");
		addHelper(BACKUP_PREF_KEY, prefsHelper);

	}
}
