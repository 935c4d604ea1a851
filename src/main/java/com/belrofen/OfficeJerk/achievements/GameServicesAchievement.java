/*
 * Fixed set of achievements, each pairing a lowercase string key with a maximum progress count
 * that getKey and getMaxProgress return.
 */
package com.belrofen.OfficeJerk.achievements;

public enum GameServicesAchievement {
	SNOWBALLS_CHANCE("snowballs_chance", 20),
	MILTONS_PRIDE("miltons_pride", 20),
	MA_BELL("ma_bell", 25),
	BATHROOM_BREAK("bathroom_break", 10),
	NOTHING_GOOD_ON_TV("nothing_good_on_tv", 100),
	BATTER_UP("batter_up", 20),
	YOUR_BIGGEST_FAN("your_biggest_fan", 25),
	WRITE_THIS_DOWN("write_this_down", 25),
	FORE("fore", 25),
	;
	
	private String _key;
	/**
	 * Every constant passes a value, so the constructor always replaces this 0.
	 */
	private int _maxProgress = 0;
	
	GameServicesAchievement(String key, int maxProgress) {
		_key = key;
		_maxProgress = maxProgress;
	}
	
	public String getKey() {
		return _key;
	}
	
	public int getMaxProgress() {
		return _maxProgress;
	}
}
