/*
 * Tracks which shelf items the player has unlocked and copies those flags to and from a libGDX
 * Preferences store. saveLocks writes each flag under a plain key. readLocks rebuilds each unlock
 * by OR-ing three key variants, so an unlock stored under any of them is kept. canThrowItem reads
 * the flags. setItemLock only ever sets flags to true, then asks the achievement tracker to
 * recheck its blockers. Changes stay in memory until saveLocks runs, and libGDX writes Preferences
 * to storage only when they are flushed.
 */
package com.belrofen.OfficeJerk.util;

import com.badlogic.gdx.Preferences;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.shelf.ShelfItems;

/**
 * Here "lock" means an item the player cannot use yet; nothing in this class guards against
 * concurrent access.
 */
public class ObjectLockManager
{
	/**
	 * May be null; setItemLock checks for null before asking it to recheck blockers.
	 */
	AchievementTracker _achievements;
	
	/**
	 * readLocks overwrites this start value with what isReadObjectUnlocked finds, so after a read
	 * it is true only if one of the present keys holds true.
	 */
	public boolean hasUnlockedPresent = true; //Every player can start with this one. 
	public boolean hasUnlockedGoogleGift;
	public boolean hasUnlockedCandyCane;
	public boolean hasUnlockedWreath;
	public boolean hasUnlockedChristmasCracker;
	public boolean hasUnlockedElf;
	public boolean hasUnlockedGinerbreadMan;
	public boolean hasUnlockedLights;
	public boolean hasUnlockedOrange;
	public boolean hasUnlockedOrnament;
	public boolean hasUnlockedSnowball;
	public boolean hasUnlockedSnowglobe;
	public boolean hasUnlockedWalnut;
	
	/**
	 * Saved and read only under the key with the version string attached, so a new version string
	 * starts it at false, because libGDX getBoolean returns false for a missing key.
	 */
	public boolean hasTriedShelf;
	
	/**
	 * Public so that other code can build the same key, which is this text followed by the version
	 * string.
	 */
	public static final String TRY_SHELF = "New_Item_ZombieMask";
		
	/**
	 * Base keys. isReadObjectUnlocked also tries each key with the current version string and with
	 * a fixed older suffix attached.
	 */
	private static final String UNLOCK_GOOGLEPLAYGIFT = "unlockGooglePlayGift";
	private static final String UNLOCK_CANDY_CANE = "unlockCandyCane";
	private static final String UNLOCK_WREATH = "unlockWreath";
	private static final String UNLOCK_CHRISTMAS_CRACKER = "unlockChristmasCracker";
	private static final String UNLOCK_ELF = "unlockElf";
	private static final String UNLOCK_GINGERBREAD_MAN = "unlockGingerbreadMan";
	private static final String UNLOCK_LIGHTS = "unlockLights";
	private static final String UNLOCK_ORANGE = "unlockOrange";
	private static final String UNLOCK_ORNAMENT = "unlockOrnament";
	private static final String UNLOCK_PRESENT = "unlockPresent";
	private static final String UNLOCK_SNOWBALL = "unlockSnowball";
	private static final String UNLOCK_SNOWGLOBE = "unlockSnowglobe";
	private static final String UNLOCK_WALNUT = "unlockWalnut";
	
	public ObjectLockManager(AchievementTracker acTracker)
	{
		_achievements = acTracker;
	}
	
	// Unlocks are saved under plain keys; only the shelf flag is saved under a key with the version number attached.
	public void saveLocks(Preferences prefs, String versionNum)
	{		
		// Christmas items.
		prefs.putBoolean(UNLOCK_CANDY_CANE, hasUnlockedCandyCane);
		prefs.putBoolean(UNLOCK_CHRISTMAS_CRACKER, hasUnlockedChristmasCracker);
		prefs.putBoolean(UNLOCK_ELF, hasUnlockedElf);
		prefs.putBoolean(UNLOCK_GINGERBREAD_MAN, hasUnlockedGinerbreadMan);
		prefs.putBoolean(UNLOCK_LIGHTS, hasUnlockedLights);
		prefs.putBoolean(UNLOCK_ORANGE, hasUnlockedOrange);
		prefs.putBoolean(UNLOCK_ORNAMENT, hasUnlockedOrnament);
		prefs.putBoolean(UNLOCK_PRESENT, hasUnlockedPresent);
		prefs.putBoolean(UNLOCK_SNOWBALL, hasUnlockedSnowball);
		prefs.putBoolean(UNLOCK_SNOWGLOBE, hasUnlockedSnowglobe);
		prefs.putBoolean(UNLOCK_WALNUT, hasUnlockedWalnut);
		prefs.putBoolean(UNLOCK_WREATH, hasUnlockedWreath);
		// Google Play Unlock
		prefs.putBoolean(UNLOCK_GOOGLEPLAYGIFT, hasUnlockedGoogleGift);
		
		//Zombie mask.
		prefs.putBoolean(TRY_SHELF + versionNum, hasTriedShelf);
		
	}
	
	/**
	 * Load order does not matter among the unlocks, because each flag is rebuilt on its own from
	 * its keys.
	 */
	public void readLocks(Preferences prefs, String versionNum)
	{	
		// Unlike the unlocks below, this reads only the versioned key, so a value saved under a
		// different version string reads as false.
		hasTriedShelf = prefs.getBoolean(TRY_SHELF + versionNum);
		
		// Unlocks are read cumulatively: an item counts as unlocked if any of its saved keys says so.
		
		// Christmas items.
		hasUnlockedCandyCane = isReadObjectUnlocked(prefs, versionNum, UNLOCK_CANDY_CANE);
		hasUnlockedChristmasCracker = isReadObjectUnlocked(prefs, versionNum, UNLOCK_CHRISTMAS_CRACKER);
		hasUnlockedElf = isReadObjectUnlocked(prefs, versionNum, UNLOCK_ELF);
		hasUnlockedGinerbreadMan = isReadObjectUnlocked(prefs, versionNum, UNLOCK_GINGERBREAD_MAN);
		hasUnlockedLights = isReadObjectUnlocked(prefs, versionNum, UNLOCK_LIGHTS);
		hasUnlockedOrange = isReadObjectUnlocked(prefs, versionNum, UNLOCK_ORANGE);
		hasUnlockedOrnament = isReadObjectUnlocked(prefs, versionNum, UNLOCK_ORNAMENT);
		hasUnlockedPresent = isReadObjectUnlocked(prefs, versionNum, UNLOCK_PRESENT);
		hasUnlockedSnowball = isReadObjectUnlocked(prefs, versionNum, UNLOCK_SNOWBALL);
		hasUnlockedSnowglobe = isReadObjectUnlocked(prefs, versionNum, UNLOCK_SNOWGLOBE);
		hasUnlockedWalnut = isReadObjectUnlocked(prefs, versionNum, UNLOCK_WALNUT);
		hasUnlockedWreath = isReadObjectUnlocked(prefs, versionNum, UNLOCK_WREATH);
		//Google Play Items
		hasUnlockedGoogleGift = isReadObjectUnlocked(prefs, versionNum, UNLOCK_GOOGLEPLAYGIFT);
		
	}
	
	//This is helper method for checking multiple versions of the key for data saves.
	private boolean isReadObjectUnlocked(Preferences prefs, String versionNum, String objectName)
	{	
		// With versionNum "V", the keys checked for UNLOCK_ELF are "unlockElf", "unlockElfV" and
		// "unlockElf_1.3.13".
		boolean normalRead = prefs.getBoolean(objectName);
		boolean newRead = prefs.getBoolean(objectName + versionNum);
		// Key with a fixed older version suffix.
		boolean oldRead = prefs.getBoolean(objectName + "_1.3.13");
		
		// Example: if only the older-suffix key holds true, normalRead and newRead are false and
		// oldRead is true, so the item counts as unlocked. Nothing in this class removes these
		// keys.
		return normalRead || newRead || oldRead;
		
	}
	
	/**
	 * Returns the stored flag for each item listed in the switch.
	 */
	public boolean canThrowItem(ShelfItems item, boolean ignoreTried)
	{
		boolean value = false;

		switch (item)
		{
			case GOOGLE_GIFT: value = hasUnlockedGoogleGift; break;
			case CANDY_CANE: value = hasUnlockedCandyCane; break;
			case WREATH: value = hasUnlockedWreath; break;
			case CHRISTMAS_CRACKER: value = hasUnlockedChristmasCracker; break;
			case ELF: value = hasUnlockedElf; break;
			case GINGERBREAD_MAN: value = hasUnlockedGinerbreadMan; break;
			case LIGHTS: value = hasUnlockedLights; break;
			case ORANGE: value = hasUnlockedOrange; break;
			case ORNAMENT: value = hasUnlockedOrnament; break;
			case SNOWBALL: value = hasUnlockedSnowball; break;
			case SNOWGLOBE: value = hasUnlockedSnowglobe; break;
			case WALNUT: value = hasUnlockedWalnut; break;
			// Items with no case here, GIFT among them, are always allowed to be thrown, whatever
			// the flags say.
			default: value = true; break;
		}
		
		return value;
	}
	
	/**
	 * The unlockTruth guard means this can never relock an item. A false argument, or a flag that
	 * is already true, leaves the state unchanged.
	 */
	public void setItemLock(ShelfItems newItem, boolean unlockTruth, Game game)
	{
        switch(newItem) {
	        case GIFT: if( !hasUnlockedPresent && unlockTruth ) hasUnlockedPresent = true; break;
	        case GOOGLE_GIFT: if( !hasUnlockedGoogleGift && unlockTruth ) hasUnlockedGoogleGift = true; break;
	        case CANDY_CANE: if( !hasUnlockedCandyCane && unlockTruth ) hasUnlockedCandyCane = true; break;
	        case WREATH: if(!hasUnlockedWreath && unlockTruth ) hasUnlockedWreath = true; break;
	        case CHRISTMAS_CRACKER: if(!hasUnlockedChristmasCracker && unlockTruth) hasUnlockedChristmasCracker = true; break;
	        case ELF: if(!hasUnlockedElf && unlockTruth) hasUnlockedElf = true; break;
	        case GINGERBREAD_MAN: if(!hasUnlockedGinerbreadMan && unlockTruth) hasUnlockedGinerbreadMan = true; break;
	        case LIGHTS: if(!hasUnlockedLights && unlockTruth) hasUnlockedLights = true; break;
	        case ORANGE: if(!hasUnlockedOrange && unlockTruth) hasUnlockedOrange = true; break;
	        case ORNAMENT: if(!hasUnlockedOrnament && unlockTruth) hasUnlockedOrnament = true; break;
	        case SNOWBALL: if(!hasUnlockedSnowball && unlockTruth) hasUnlockedSnowball = true; break;
	        case SNOWGLOBE: if(!hasUnlockedSnowglobe && unlockTruth) hasUnlockedSnowglobe = true; break;
	        case WALNUT: if(!hasUnlockedWalnut && unlockTruth) hasUnlockedWalnut = true; break;
	        // An item with no case here only logs through Trace.e and changes no flag.
	        default: {Trace.e("UNLOCK", "Tried to unlock item but item unlock not found"); break;}
        }
        
        // Runs on every call, even when no flag changed or the default branch logged.
        if( _achievements != null )
			_achievements.recheckAchievementBlockers();	
	}
}
