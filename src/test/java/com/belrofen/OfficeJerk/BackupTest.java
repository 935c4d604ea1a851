/*
 * Checks that changing the coin balance notifies Android's backup manager, and that the backup
 * agent declared in the manifest covers both preference files. It relies on the shadow's count of
 * data-changed calls and on private fields of the agent's helper dispatcher.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupAgent;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;

import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class BackupTest extends GameTestBase
{
    @Test
    public void aBalanceChangeAsksForABackupOfBothPreferenceFiles() throws Exception
    {
        BackupManager backup = new BackupManager(device.getActivity());
        // The count is read before the change, so requests made earlier, such as while loading,
        // are not counted.
        int asked = shadowOf(backup).getDataChangedCount();
        // A single balance change must make exactly one request.
        JerkCoinsCurrencyManager.getInstance().addToBalance(1, true);
        assertEquals(asked + 1, shadowOf(backup).getDataChangedCount());

        // the manifest's agent, as the backup service creates it
        String declared = RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName;
        assertEquals("com.belrofen.OJHE.backup.BelrofenBackupAgent", declared);
        BackupAgent agent = Robolectric.setupBackupAgent(Class.forName(declared).asSubclass(BackupAgent.class));
        // mDispatcher and mHelpers are private fields of Android's backup helper classes, read by
        // reflection. The helper is found by its key.
        Map<String, ?> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        SharedPreferencesBackupHelper helper = (SharedPreferencesBackupHelper) helpers.get("HolidayEditionGoogleBackupPrefs");
        // Both files sit under one helper key, in this order.
        assertArrayEquals(new String[] { "JerkCoinsState", "OfficeJerk" }, ReflectionHelpers.getField(helper, "mPrefGroups"));
    }
}
