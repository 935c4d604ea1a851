/*
 * Keeps one daily challenge for the player, stores it as JSON in preferences, and advances its
 * progress as achievements unlock. A new challenge is drawn at random from registered plist data,
 * skipping items the game reports as locked. Drawing happens only when the network is up and
 * setHasRunNTP(true) has been called, and a challenge older than 20 hours is replaced. Once the
 * main challenge is complete, a randomly chosen grind challenge counts achievements the same way.
 * A separate day counter, stored as days since the epoch, gives a daily coin popup when the day
 * moves forward. Dialogs are built here and shown on the activity's UI thread.
 */
package com.belrofen.OfficeJerk.challenges;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.Gdx;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.achievements.AchievementBannerMsgObj;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.util.ConnectivityUtil;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import com.belrofen.OfficeJerk.util.xml.plist.PListParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyChallengeManager {
	/**
	 * Created lazily by getInstance and shared from then on.
	 */
	private static DailyChallengeManager _instance;
	
	private ArrayList<DailyChallengeData> loadedChallengeData = new ArrayList<DailyChallengeData>();
	private DailyChallenge _todaysChallenge = null;
	
	private boolean _hasRunNTPCheck = false;
	private boolean _hasLoaded = false;
	
	private Game _game = null;
	/**
	 * Days since the epoch on which the last advent unlock was scheduled, or 0 before any. A later
	 * call on the same day returns early in checkShouldUnlock.
	 */
	private int _lastValidatedDate = 0;
	
	public static enum INTERNAL {
		FACE_HIT	("INTERNAL_FACE_HIT"),
		BACK_HIT 	("INTERNAL_BACK_HIT"),
		SHOULDER_HIT("INTERNAL_SHOULDER_HIT");
		
		private String _name;
		INTERNAL(String internal) {
			_name = internal;
		}
		
		public String getName() {
			return _name;
		}
	}
	
	private final String CHALLENGE_KEY = "savedChallenge";
	private static String LAST_ADVENT_CALENDAR_DAY = "dayOfLastAdventCalendar";
	
	public Date getCurrentDate() {
		//we want the date with stripped out time:
		Date d = new Date();
		// The deprecated Date(year, month, day) constructor builds local midnight, so two calls on
		// the same local day give equal dates.
		return new Date(d.getYear(), d.getMonth(), d.getDate());
	}
	
	public DailyChallengeManager(Game g) {
		this._game = g;
	}
	
	/**
	 * Creates the instance on the first call, even when g is null. A later non-null Game replaces
	 * the stored one, and a null argument keeps the existing reference.
	 */
	public static DailyChallengeManager getInstance(Game g) {
		if(_instance == null) {
			_instance = new DailyChallengeManager(g);
		}
		if(g != null && _instance._game != g) {
			_instance._game = g;
		}
		return _instance;
	}
	
	public void setup() {
		load();
	}
	
	/**
	 * Unparsable saved JSON is printed and dropped, which leaves no challenge before validation.
	 * _hasLoaded lets setHasRunNTP run validation only after this restore.
	 */
	private void load() {
		_todaysChallenge = null;
		//load saved challenge (and check if it's still valid)
		String savedChallengeData = _game.prefs.getString(CHALLENGE_KEY, null);
		if(savedChallengeData != null && savedChallengeData.length() > 0) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(savedChallengeData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonObj != null) {
				_todaysChallenge = new DailyChallenge(jsonObj);
			}
		}
		_hasLoaded = true;
		
		validateChallenge();
	}
	
	/**
	 * Awards at most one unlock per scheduling, whatever the gap. For example, with a stored day
	 * of 19000 and today 19002, diff is 2 and still adds one badge and one coin popup. On the
	 * first run the stored value is 0, so the day is only recorded and no reward is given.
	 */
	private void checkShouldUnlock() {
		if(isCurrentDateValid()) {
			// toDays truncates, so the day boundary is at UTC midnight and not local midnight.
			final int daysSinceEpoch = (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
			if(daysSinceEpoch == _lastValidatedDate) {
				return;
			} else {
				//check if we need to unlock a new advent item:
				int lastDay = _game.prefs.getInteger(LAST_ADVENT_CALENDAR_DAY, 0);
				if(lastDay == 0) {
					_game.prefs.putInteger(LAST_ADVENT_CALENDAR_DAY, daysSinceEpoch);
				} else {
					int diff = daysSinceEpoch-lastDay;
					if(diff>0) {
						// Set before the delayed callback runs, so a second call on the same day
						// exits at the check above and does not schedule another reward.
						_lastValidatedDate = daysSinceEpoch;
						//unlocked a new item!
						_game.callAfter(0.5f, new Runnable() {
							@Override public void run() {
					        	_game.adventCalendarBadgeAddNum(1);
								AchievementTracker.getInstance().enableNewDailyChallenge();
								// The stored day is written only inside the callback, 0.5 s later.
								_game.prefs.putInteger(LAST_ADVENT_CALENDAR_DAY, daysSinceEpoch);	
								showDailyRewardPopup();
							}														
						});
					}
				}
			}
		}
	}

	/**
	 * Flushes right away, so progress survives the process being killed. Nothing is written when
	 * there is no challenge or prefs is null.
	 */
	private void save() {
		if(null != _todaysChallenge) {
			JSONObject jsonObj = _todaysChallenge.getJson();
			if(_game.prefs != null) {
				_game.prefs.putString(CHALLENGE_KEY, jsonObj.toString());
				_game.prefs.flush();
			}
		}
	}
	
	/**
	 * The coin is added only when OK is tapped. The dialog is not cancelable, so it cannot be
	 * dismissed without the reward.
	 */
	private void showDailyRewardPopup() {
        AlertDialog.Builder greatBuilder = new AlertDialog.Builder(_game.activity);
        greatBuilder.setTitle("Daily Reward");
        greatBuilder.setMessage("Have a coin on us!");
        greatBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) 
            {
		    	JerkCoinsCurrencyManager.getInstance().addToBalance(1, true);
		    	_game.udpateDisplayedAmountOfJerkCoins();
            }
        });
        greatBuilder.setCancelable(false);
        
        // show() is posted to the UI thread, and any exception from it is logged, not thrown.
        _game.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    greatBuilder.show();
                }
                catch (Exception e) {
                    // Could not show.
                	Trace.e("Dialog Fault", "Error showing daily challenge dialog", e);
                } 
            }
        });
	}
	
	/**
	 * Validates first, so an expired challenge is replaced before this achievement is counted. The
	 * main challenge counts only a matching name while it is incomplete. The grind counts only
	 * once the main challenge is complete.
	 */
	public void achievementUnlocked(String achievementName) {
		if(_todaysChallenge == null) {
			return;
		}
		validateChallenge();
		// A new pick may find no challenge the player can do.
		if(_todaysChallenge == null) {
			return;
		}
		if(_todaysChallenge.nameEquals(achievementName) &&  !_todaysChallenge.isComplete()) {
			//increase the count
			_todaysChallenge.increaseCount();
			if(_todaysChallenge.isComplete()) {
				//let player know they just won their coin
				showAlert(R.string.challenge_complete);
				_game.updatePigGlow();
				_game.setPigGlow(true);
			} else {
				_game.animatePig();
			}
			save();
		}
		// Also reached in the same call that just completed the main challenge, so one unlock can
		// count toward both when the grind uses the same name.
		if(_todaysChallenge.isComplete() && _todaysChallenge.getGrind() != null) {
			if(_todaysChallenge.getGrind().nameEquals(achievementName) && !_todaysChallenge.getGrind().isComplete()) {
				//increase the count
				_todaysChallenge.getGrind().increaseCount();
				if(_todaysChallenge.getGrind().isComplete()) {
					showAlert(R.string.grind_complete);
					_game.updatePigGlow();
				} else {
					_game.animatePig();
				}
				save();
			}
		}
	}
	
    private void showAlert(int msgId) {
        AlertDialog.Builder greatBuilder = new AlertDialog.Builder(_game.activity);
        greatBuilder.setTitle(_game.activity.getString(msgId));
        greatBuilder.setMessage(R.string.earned_a_coin);
        greatBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) 
            {
		    	JerkCoinsCurrencyManager.getInstance().addToBalance(1, true);
		    	_game.udpateDisplayedAmountOfJerkCoins();
            }
        });
        greatBuilder.setCancelable(false);
        
        _game.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    greatBuilder.show();
                }
                catch (Exception e) {
                    // Could not show.
                	Trace.e("Dialog Fault", "Error showing daily challenge dialog", e);
                } 
            }
        });
    }
    
	public DailyChallenge getTodaysChallenge() {
		validateChallenge();
		return _todaysChallenge;
	}
	
	/**
	 * A challenge is drawn only when the date can be trusted. Otherwise a stale challenge, or
	 * none, is kept as it is.
	 */
	private void validateChallenge() {
		//make sure we have a valid challenge
		if((_todaysChallenge == null || _todaysChallenge.isOlderThan20hours()) && isCurrentDateValid()) {
			getNewChallenge();
		}
	}
	
	/**
	 * Stores the given challenge data in a private array here. This array holds
	 * the plist info for each possible daily challenge.
	 */
	public void registerChallengeData(String mapId, ArrayList<Map<String, Object>> all) {
		// A null or empty list adds nothing. Entries are appended, so registering the same data
		// twice doubles those entries and their chance of being drawn.
		if(all != null && all.size() > 0) {
			for(Map<String, Object> data : all) {
				loadedChallengeData.add(new DailyChallengeData(mapId, data));
			}
		}
	}
	
	/**
	 * Rejection sampling on a copy, so loadedChallengeData never changes. Each locked pick is
	 * removed; with 5 entries and 3 locked, at most 4 draws are needed. If none is unlocked, the
	 * loop ends with the list empty.
	 */
	private void getNewChallenge() {
		//We want to randomize the challenge
		if(_game == null) {
			return;
		}
		//we want to choose a random challenge from our data array
		ArrayList<DailyChallengeData> available = new ArrayList<DailyChallengeData>(loadedChallengeData);
		DailyChallengeData associatedData = null;
		while(associatedData == null && available.size() >= 1) {
			//get a random challenge.
			int randomIndex = RandomUtil.getInstance().getRandomInt(0, available.size()-1);
			DailyChallengeData potentialPick = available.get(randomIndex);
			//see if the user has unlocked all the relevant data for this challenge.
			if(_game.isItemChallengeUnlocked(potentialPick.itemName)) {
				associatedData = potentialPick;
			} else {
				//User has not unlocked object, prune this pick's copy of the list and try again
				available.remove(randomIndex);
			}
		}
		
		if(associatedData != null) {
			// This timestamp is what isOlderThan20hours later measures against.
			_todaysChallenge = new DailyChallenge(associatedData, new Date());
			_todaysChallenge.setGrind(getNewDailyGrindChallenge());
			_game.updatePigGlow();
			save();
			// Each new challenge schedules the banner and one coin for 4 seconds later.
			haveACoinHandler.sendMessageDelayed(new Message(), 4000L); //show the coin banner after a short delay
		} else {
			_todaysChallenge = null;
			save();
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this manager.
	 */
	private Handler haveACoinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	Message m = new Message();
        	m.obj = new AchievementBannerMsgObj("Thanks for downloading Office Jerk!", AchievementBannerMsgObj.TYPE.A_COIN_ON_US);
            _game.showAchievementBanner.sendMessage(m);
            // The coin is credited 1 s after the banner is requested.
            _game.callAfter(1f, new Runnable() {
				@Override
				public void run() {
			    	JerkCoinsCurrencyManager.getInstance().addToBalance(1, true);
			    	_game.udpateDisplayedAmountOfJerkCoins();
				}            
            });
        }
    };
	
	/**
	 * Re-reads and parses the plist on every call. Any error is swallowed and null is returned, so
	 * the challenge then has no grind. A null mapId is passed because grind data belongs to no
	 * map.
	 */
	private DailyGrindChallenge getNewDailyGrindChallenge() {
		DailyGrindChallenge retVal = null;
		//choose random grind challenge
		ArrayList<Object> grindPList = null;
		try {
			grindPList = (ArrayList<Object>) PListParser.parseArray(Gdx.files.internal("objects/DailyGrindChallenges.plist").read());
		} catch (Exception e) {}
		if(grindPList != null && grindPList.size() > 0) {
			//now choose a random daily grind challenge
			HashMap<String,Object> data = (HashMap<String, Object>) grindPList.get(RandomUtil.getInstance().getRandomInt(0, grindPList.size()-1));
			DailyChallengeData associatedData = new DailyChallengeData(null, data);
			retVal = new DailyGrindChallenge(associatedData);
		}
		return retVal;
	}
	
	/**
	 * Requires both a connection and a completed NTP check.
	 */
	private boolean isCurrentDateValid() {
		boolean internet = ConnectivityUtil.isNetworkAvailable(_game.activity);
		
		if(!_hasRunNTPCheck) {
			return false;
		}
		return internet;
	}
	
	/**
	 * Before load only the flag is stored, and setup later validates with it. The advent check
	 * runs only when hasRun is true.
	 */
	public void setHasRunNTP(Boolean hasRun) {
		this._hasRunNTPCheck = hasRun;
		if(_hasLoaded) {
			validateChallenge();
			if(hasRun) {
				checkShouldUnlock();
			}
		}
	}
}
