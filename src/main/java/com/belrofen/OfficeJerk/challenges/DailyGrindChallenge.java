package com.belrofen.OfficeJerk.challenges;

import com.belrofen.OfficeJerk.util.Trace;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts one kind of event towards a DailyChallengeData's required number. The grind is the extra
 * task that follows a completed daily challenge; DailyChallenge counts the same way.
 */
public class DailyGrindChallenge {
	private static final String LOG_TAG = "DailyGrindChallenge";
	
	private static final String ITEM_KEY = "item";
	private static final String COUNT_KEY = "count";
	
	private DailyChallengeData _data;
	private int _count = 0;
	
	public DailyGrindChallenge(DailyChallengeData data) {
		_data = data;
	}
	
	/**
	 * Reads what getJson wrote. Missing keys read as a null item, achievement and message, a
	 * required count of 1 and a count of 0.
	 */
	DailyGrindChallenge(JSONObject json) {
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put(DailyChallengeData.ACHIEVEMENT_KEY, json.optString(DailyChallengeData.ACHIEVEMENT_KEY, null));
		dict.put(DailyChallengeData.REQUIRED_KEY, json.optInt(DailyChallengeData.REQUIRED_KEY, 1));
		dict.put(DailyChallengeData.MESSAGE_KEY, json.optString(DailyChallengeData.MESSAGE_KEY, null));
		_data = new DailyChallengeData(json.optString(ITEM_KEY, null), dict);
		_count = json.optInt(COUNT_KEY);
	}
	
	/**
	 * The saved form: the data's plist keys ("achievement", "required", "message"), plus "item"
	 * (left out when null) and "count", the progress so far.
	 */
	public JSONObject getJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(ITEM_KEY, _data.itemName);
			json.put(DailyChallengeData.ACHIEVEMENT_KEY, _data.achievementName);
			json.put(DailyChallengeData.REQUIRED_KEY, _data.required);
			json.put(DailyChallengeData.MESSAGE_KEY, _data.message);
			json.put(COUNT_KEY, _count);
		} catch (JSONException e) {
			Trace.e(LOG_TAG, "Could not write challenge", e);
		}
		return json;
	}
	
	public boolean nameEquals(String achievementName) {
		return achievementName.equals(_data.achievementName);
	}
	
	public boolean isComplete() {
		return _count >= _data.required;
	}
	
	public void increaseCount() {
		_count++;
	}
	
	/**
	 * The task and how far it has got, e.g. "Hit your boss in the face 10 times. (3/10)".
	 */
	public String getProgressMessage() {
		return _data.message + " (" + _count + "/" + _data.required + ")";
	}
}
