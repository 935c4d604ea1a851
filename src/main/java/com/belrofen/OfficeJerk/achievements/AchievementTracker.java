/*
 * A singleton registry that maps each daily-challenge name to an AchievementObject, kept in
 * configuration order by a LinkedHashMap. getInstance(Game) must be called first: it builds the
 * tracker and runs configureAchievements. That method registers sixteen challenges with their
 * required counts and blocks those beyond the stored unlock count. Progress counts are kept in
 * game.prefs under the challenge name itself, written by didAchievementOnce and read back by
 * addOrUpdateAchievement. enableNewDailyChallenge raises the stored unlock count and reconfigures,
 * which unblocks the next challenge while keeping the existing objects.
 */
package com.belrofen.OfficeJerk.achievements;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.shelf.ShelfItems;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class AchievementTracker
 {

	/**
	 * Created only by getInstance(Game); until then the no-argument getInstance throws.
	 */
	private static AchievementTracker instance;

	/**
	 * Insertion order equals the order of the configureAchievements calls, so every iteration over
	 * statuses follows the challenge list.
	 */
	private LinkedHashMap <String, AchievementObject> achievementToStatus = new LinkedHashMap<String, AchievementObject>(); //Maps Achievement name to name, completed status, and a blocker for completing the achievement

	/**
	 * Prefix for the boolean keys that clearAchievements and unlockAchievement write to
	 * preferences.
	 */
	private static final String ACHIEVEMENT_STATUS_DEFAULTS_KEY = "achievementStatus:";

    // Daily challenges:

    public static String achievementTVHit = "Hit TV 25 times";
    /**
     * Preference key holding how many challenges past the first have been unlocked; read by
     * configureAchievements and raised by enableNewDailyChallenge.
     */
    public static String NUM_CHALLENGES_UNLOCKED_KEY = "dailyChallengesUnlocked";
    public static String achievementStocking = "Throw 15 in stocking";
    public static String achievementStocking30 = "Throw 30 in stocking";
    public static String achievementScore10 = "Score 10";
    public static String achievementBreakWindow = "Break window 10 times";
    public static String achievementBackHead25 = "Back of head 25";
    public static String achievementCatchElves = "Catch 10 elves";
    public static String achievementScore25 = "Score 25";
    public static String achievementFaceHit15 = "Hit his face 15 times";
    public static String achievementHitCat = "Hit Cat 25 times";
    public static String achievementSantaSongs = "Listen to all Santa songs";
    public static String achievementScore35 = "Score 35";
    public static String achievementBackHead50 = "Hit Back 50";
    public static String achievementTVChannels = "Watch all TV Channels";
    public static String achievementScore50 = "Score 50";

    public static String achievementFaceHit30 = "Hit Face 30";

    // Item achievements (not configured):
	public static String achievementLightsRear = "Lights_Rear";
	public static String achievementLightsFront = "Lights_Front";
	public static String achievementGingerFront = "GINGERBREAD_face";
	public static String achievementCandyCaneRear = "CANDYCAN_back";
	public static String achievementCrackerFront = "Cracker_Front";
	public static String achievementOrangeFront = "Orange_Front";
	public static String achievementOrangeRear = "Oragne_Rear";
	public static String achievementElfRear = "ELF_back";
	public static String achievementSnowballFront = "SNOWBALL_face";
	public static String achievementSnowglobeFront = "SNOWGLOBE_face";
	public static String achievementOrnamentFront = "ORNAMENT_face";
	public static String achievementOrnamentBackStrike = "ORNAMENT_back_strike";
	public static String achievementOrnamentBackMiss = "ORNAMENT_back_miss";
	public static String achievementOrnamentBackStart = "ORNAMENT_back_start";
	public static String achievementPresentFront = "GIFT_face";
	public static String achievementStockingStuffedCat = "StockingStuffed_Cat";
	public static String achievementStockingStuffedJerk = "StockingStuffed_Jerk";
	public static String achievementWalnutFront = "WALNUT_face";
	public static String achievementWreathRear = "WREATH_back";
	public static String achievementWalnutNutcracker = "WALNUT_nutcracker";
	public static String achievementWalnutSquirrel = "WALNUT_squirrel";

	/**
	 * Throws instead of returning null when the tracker has not yet been built with a Game.
	 */
	public static AchievementTracker getInstance() 
	{
		if (instance != null) 
		{
			return instance;
		}
		else 
		{
			throw new UnsupportedOperationException("AchievementTracker needs to be instantiated by Game with preferences set before being instantiated without Game parameter");
		}
	}

	/**
	 * Builds and configures the tracker on the first call only; later calls ignore theGame and
	 * return the existing instance.
	 */
	public static AchievementTracker getInstance(Game theGame) 
	{
		if (instance == null) 
		{
			instance = new AchievementTracker(theGame);
			instance.configureAchievements(theGame);
		}

		return instance;
	}

	private AchievementTracker(Game theGame) 
	{
		game = theGame;
	}

	public void configureAchievements(Game thisGame)
	{
        // Blocking works by count: challenge i (counting from 0) is blocked when N - i < 0. With
        // the libGDX default N=0 only the TV-hit challenge is open, and N=2 also opens the two
        // after it.
        int numChallengesUnlocked = game.prefs.getInteger(NUM_CHALLENGES_UNLOCKED_KEY);

        // each challenge stays blocked until enough daily challenges have been unlocked
        addOrUpdateAchievement(achievementTVHit, numChallengesUnlocked<0, null, 25);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementStocking, numChallengesUnlocked<0, null, 15);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementScore10, numChallengesUnlocked<0, null, 1);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementBreakWindow, numChallengesUnlocked<0, null, 10);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementBackHead25, numChallengesUnlocked<0, null, 25);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementCatchElves, numChallengesUnlocked<0, null, 10);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementScore25, numChallengesUnlocked<0, null, 1);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementFaceHit15, numChallengesUnlocked<0, null, 15);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementHitCat, numChallengesUnlocked<0, null, 25);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementSantaSongs, numChallengesUnlocked<0, null, 7);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementScore35, numChallengesUnlocked<0, null, 1);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementStocking30, numChallengesUnlocked<0, null, 30);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementBackHead50, numChallengesUnlocked<0, null, 50);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementTVChannels, numChallengesUnlocked<0, null, 7);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementScore50, numChallengesUnlocked<0, null, 1);
        numChallengesUnlocked--;
        addOrUpdateAchievement(achievementFaceHit30, numChallengesUnlocked<0, null, 30);
	}

	public LinkedHashMap <String, AchievementObject> getAchievementStatuses()
	{
		return achievementToStatus;
	}

	/** Adds a new Achievement (and possibly a blocker) to the Tracker along with the desired completion requirement for the number of times done */
	public void addOrUpdateAchievement(String achievementName, boolean isLockedByBlocker, ShelfItems blocker, int numTimesRequiredToComplete)
	{

		// Progress is stored under the raw challenge name, and 0 is used when no value has been
		// saved yet.
		int numTimesDone = game.prefs.getInteger(achievementName, 0);

		// An existing entry gets a new blocked flag and a reloaded count, but its original blocker
		// and required count are kept; the passed requirement is ignored.
		if(achievementToStatus.containsKey(achievementName))
		{
			AchievementObject currentAchievementObject = achievementToStatus.get(achievementName);
			currentAchievementObject.setBlocked(isLockedByBlocker);
			currentAchievementObject.setNumTimesDone(numTimesDone);
		}
		else
		{
			AchievementObject newAchievementObject = new AchievementObject(achievementName, false, isLockedByBlocker, blocker, numTimesRequiredToComplete);

			achievementToStatus.put(achievementName, newAchievementObject);

			newAchievementObject.setBlocked(isLockedByBlocker);
			// setNumTimesDone marks the object achieved as soon as the stored count reaches the
			// requirement, e.g. 25 saved TV hits against a requirement of 25.
			newAchievementObject.setNumTimesDone(numTimesDone);
		}
	}


	/**
	 * Only achieved flags and their status preferences are reset; the stored counts stay, so a
	 * later addOrUpdateAchievement with a count at or above the requirement marks the challenge
	 * achieved again.
	 */
	public void clearAchievements()
	{
		Iterator<String> iter = achievementToStatus.keySet().iterator();

		while(iter.hasNext())
		{
			String currentAchievementName = iter.next();
			achievementToStatus.get(currentAchievementName).setAchieved(false);
			game.setPreference(ACHIEVEMENT_STATUS_DEFAULTS_KEY + currentAchievementName, false);
		}
	}

	/** Achievement did a single time. If this is the Achievement's requirement to complete, Achievement is Achieved and the number of times done is incremented.
	 * If the Achievement has not been added, then nothing happens and -1 is returned.
	 * @param achievementName  Achievement event. Use AchievementTracker's defined Strings. 
	 * @return The number of times the Achievement has been completed. Returns -1 if the Achievement hasn't been added yet.
	 */
	public int didAchievementOnce(String achievementName)
	{
		if(achievementToStatus.containsKey(achievementName))
		{
			AchievementObject currentAchievementObject = achievementToStatus.get(achievementName);

			// The count keeps growing past the requirement; the achieved flag becomes true once it
			// reaches the requirement and is not cleared here.
			currentAchievementObject.addNumTimesCompleted(1);

			// Writes the new count under the challenge name; this method does not flush the
			// preferences.
			game.prefs.putInteger(currentAchievementObject.getName(), currentAchievementObject.getNumTimesDone());
			
			return currentAchievementObject.getNumTimesDone();
		}
		else
		{
			return -1;
		}

	}
	
	/** Number of Achievements completed. */
	private int progressionCount()
	{
		// Counts achieved entries whether or not they are blocked, unlike getAchievementCount.
		int achievementsCompletedCount = 0;

		for (AchievementObject achievementObject: achievementToStatus.values())
		{
			if (achievementObject.getAchieved())
			{
				++achievementsCompletedCount;
			}
		}

		return achievementsCompletedCount;
	}

	public AchievementObject getAchivementObject(String achievementName)
	{
		// Returns null for names that were never registered.
		return achievementToStatus.get(achievementName);
	}

	public void unlockAchievement(String achievement) 
	{
		if(achievementToStatus.containsKey(achievement))
		{
			final AchievementObject currentAchievementObject = achievementToStatus.get(achievement);
			currentAchievementObject.setAchieved(true);
			currentAchievementObject.setBlocked(false);
		}
		// The status preference is written even when the name is not registered in the map.
		game.setPreference(ACHIEVEMENT_STATUS_DEFAULTS_KEY + achievement, true);
	}
	
	public boolean achievementIsUnlocked(String achievement)
	{
		AchievementObject currentAchievementObject = achievementToStatus.get(achievement);
		if (currentAchievementObject != null)
		{
			return currentAchievementObject.getAchieved();
		}
		return false;
	}

	/**
	 * Changes only the in-memory achieved flags; blocked flags and preferences stay as they were,
	 * so getAchievementCount still skips blocked entries.
	 */
	public void unlockAll() 
	{
		Iterator<String> iter = achievementToStatus.keySet().iterator();
		while(iter.hasNext())
		{
			String currentAchievementName = iter.next();
			final AchievementObject currentAchievementObject = achievementToStatus.get(currentAchievementName);
			
			currentAchievementObject.setAchieved(true);
		}
	}

	private String getString(int key)
	{
		// Resolves an Android string resource through the game's activity.
		return game.activity.getString(key);
	}


	private Game game;

	public boolean trophyAvailiable() 
	{
		// True only when every registered entry is both achieved and unblocked; with an empty map,
		// 0 >= 0 also returns true.
		return getAchievementCount() >= achievementToStatus.size();
	}

	public int getAchievementCount()
	{
		int count = 0;
		for (AchievementObject achivement : achievementToStatus.values()) 
		{
			if (achivement.getAchieved() && !achivement.getBlocked()) 
			{
				count++;
			}
		}

		return count;
	}

	/** Enables a new blocked daily challenge by incrementing the challenge pref key*/
	public void enableNewDailyChallenge() {

        // Flushing before configureAchievements makes sure the new count is saved, and that call
        // rereads it. Raising it from 3 to 4 unblocks the fifth challenge, the 25 back-of-head
        // hits.
        int numChallengesUnlocked = game.prefs.getInteger(NUM_CHALLENGES_UNLOCKED_KEY);
        game.prefs.putInteger(NUM_CHALLENGES_UNLOCKED_KEY, numChallengesUnlocked + 1);
        game.prefs.flush();

        configureAchievements(game);
    }

	public void recheckAchievementBlockers()
	{

	}
}
