package com.belrofen.OfficeJerk.challenges;

import com.belrofen.OfficeJerk.util.Trace;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's challenge. It counts like a grind, and also keeps the time it was picked and the grind
 * that opens once it is complete. DailyChallengeManager saves it as getJson() in the pref
 * "savedChallenge" and reads it back with the JSONObject constructor.
 */
public class DailyChallenge extends DailyGrindChallenge {
	private static final String LOG_TAG = "DailyChallenge";
	
	private static final String DATE_KEY = "date";
	private static final String GRIND_KEY = "grind";
	
	private static final long TWENTY_HOURS_MS = 20 * 60 * 60 * 1000L;
	
	private Date _date;
	private DailyGrindChallenge _grind = null;
	
	public DailyChallenge(DailyChallengeData data, Date date) {
		super(data);
		_date = date;
	}
	
	/**
	 * A missing date reads as the epoch, so the challenge counts as old and is replaced.
	 */
	public DailyChallenge(JSONObject json) {
		super(json);
		_date = new Date(json.optLong(DATE_KEY));
		JSONObject grindJson = json.optJSONObject(GRIND_KEY);
		if(grindJson != null) {
			_grind = new DailyGrindChallenge(grindJson);
		}
	}
	
	/**
	 * The grind's fields plus "date" (epoch milliseconds) and "grind" (the grind's JSON, left out
	 * when there is none).
	 */
	@Override
	public JSONObject getJson() {
		JSONObject json = super.getJson();
		try {
			json.put(DATE_KEY, _date.getTime());
			if(_grind != null) {
				json.put(GRIND_KEY, _grind.getJson());
			}
		} catch (JSONException e) {
			Trace.e(LOG_TAG, "Could not write challenge", e);
		}
		return json;
	}
	
	public boolean isOlderThan20hours() {
		return System.currentTimeMillis() - _date.getTime() > TWENTY_HOURS_MS;
	}
	
	public DailyGrindChallenge getGrind() {
		return _grind;
	}
	
	public void setGrind(DailyGrindChallenge grind) {
		_grind = grind;
	}
}
