/*
 * Builds ObjectLockManager instances on the app's "OfficeJerk" preferences. Each test sets or
 * reads unlocks and checks canThrowItem. The second test saves with saveLocks, writes extra keys
 * by hand, and reads everything back with readLocks into a new manager.
 */
package com.belrofen.OfficeJerk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.shelf.ShelfItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which items can be thrown, and how the unlocks are saved and read back (a key with the current
 * version's suffix or the old 1.3.13 suffix counts as well as the plain key).
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectLockManagerTest
{
    private static final String VERSION = Game.VERSION;

    /**
     * libGDX preferences over the same Android file the game uses, so saved keys can be checked
     * and planted directly.
     */
    private final Preferences prefs = new AndroidPreferences(RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE));

    @Test
    public void onlyTheGiftIsThrowableUntilAnItemIsUnlocked()
    {
        ObjectLockManager locks = new ObjectLockManager(null);
        locks.readLocks(prefs, VERSION);
        assertTrue(locks.canThrowItem(ShelfItems.GIFT, false));
        for (ShelfItems item : ShelfItems.values())
        {
            // The item's name is the failure message; the gift is the only item allowed through.
            assertTrue(item + " is locked", item == ShelfItems.GIFT || !locks.canThrowItem(item, false));
        }

        // false locks and true unlocks; only the named item changes, as WREATH staying locked
        // shows.
        locks.setItemLock(ShelfItems.ELF, false, null);
        assertFalse(locks.canThrowItem(ShelfItems.ELF, false));
        locks.setItemLock(ShelfItems.ELF, true, null);
        assertTrue(locks.canThrowItem(ShelfItems.ELF, false));
        assertFalse(locks.canThrowItem(ShelfItems.WREATH, false));
    }

    @Test
    public void unlocksAreSavedAndReadUnderTheirKeys()
    {
        ObjectLockManager locks = new ObjectLockManager(null);
        locks.setItemLock(ShelfItems.CANDY_CANE, true, null);
        // Set before saving so the shelf flag is written too.
        locks.hasTriedShelf = true;
        locks.saveLocks(prefs, VERSION);
        prefs.flush();
        assertTrue(prefs.getBoolean("unlockCandyCane"));
        // A default of true proves the locked elf was written as false and was not just left
        // absent.
        assertFalse(prefs.getBoolean("unlockElf", true));
        // The new-item flag is saved under the key with the version suffix.
        assertTrue(prefs.getBoolean("New_Item_ZombieMask" + VERSION));

        // Walnut uses the current suffix and lights the 1.3.13 suffix, so both count; orange's
        // 1.5.00 suffix is neither and is ignored.
        prefs.putBoolean("unlockWalnut" + VERSION, true);
        prefs.putBoolean("unlockLights_1.3.13", true);
        prefs.putBoolean("unlockOrange_1.5.00", true);
        prefs.flush();
        ObjectLockManager read = new ObjectLockManager(null);
        read.readLocks(prefs, VERSION);
        assertTrue(read.canThrowItem(ShelfItems.CANDY_CANE, false));
        assertTrue(read.canThrowItem(ShelfItems.WALNUT, false));
        assertTrue(read.canThrowItem(ShelfItems.LIGHTS, false));
        assertFalse(read.canThrowItem(ShelfItems.ORANGE, false));
        assertFalse(read.canThrowItem(ShelfItems.ELF, false));
        assertTrue(read.hasTriedShelf);
        // the shelf flag of another version is not read
        read.readLocks(prefs, "_1.7.00");
        assertFalse(read.hasTriedShelf);
        // Unlocks stored under the plain key are still read with another version.
        assertTrue(read.canThrowItem(ShelfItems.CANDY_CANE, false));
    }
}
