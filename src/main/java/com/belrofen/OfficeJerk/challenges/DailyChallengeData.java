package com.belrofen.OfficeJerk.challenges;

import java.util.Map;

/**
 * One possible daily challenge or daily grind, read from a plist dict. Daily challenges are the
 * entries of an object.plist's "dailyChallenges" array, and itemName is that object's key, so a
 * challenge is only picked once the player can throw the item. Grinds are the entries of
 * objects/DailyGrindChallenges.plist, and their itemName is null.
 * <p>
 * Dict keys:
 * <ul>
 * <li>"achievement" (string): the event the challenge counts, as passed to
 * DailyChallengeManager.achievementUnlocked: "INTERNAL_FACE_HIT", "INTERNAL_BACK_HIT" or
 * "INTERNAL_SHOULDER_HIT" (the DailyChallengeManager.INTERNAL names). The count does not check
 * which item was thrown.</li>
 * <li>"required" (integer): how many times it must happen; 1 when missing.</li>
 * <li>"message" (string): the task as shown to the player, e.g. "Hit your boss in the face 10
 * times."; the progress "(n/required)" is added after it.</li>
 * </ul>
 * A saved challenge's JSON uses the same keys (see DailyGrindChallenge.getJson).
 */
public class DailyChallengeData {
	static final String ACHIEVEMENT_KEY = "achievement";
	static final String REQUIRED_KEY = "required";
	static final String MESSAGE_KEY = "message";
	
	public String itemName;
	public String achievementName;
	public int required;
	public String message;
	
	public DailyChallengeData(String mapId, Map<String, Object> dict) {
		itemName = mapId;
		achievementName = (String) dict.get(ACHIEVEMENT_KEY);
		Number requiredValue = (Number) dict.get(REQUIRED_KEY);
		required = (requiredValue == null) ? 1 : requiredValue.intValue();
		message = (String) dict.get(MESSAGE_KEY);
	}
}
