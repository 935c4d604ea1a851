/*
 * Sets up a cat target in the scene with one fixed hit point near x = 65. A qualifying throw plays
 * the cat's hit animation, cycles through three sounds and unlocks two achievements. A countdown
 * of 10 to 30 seconds replays the idle animation when it runs out, and each hit adds 5 seconds to
 * it.
 */
package com.belrofen.OfficeJerk.environment;

import android.app.ActivityManager;
import android.graphics.PointF;

import com.belrofen.OfficeJerk.ContentLoader;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.util.GameLayers;

public class CatEvent extends EnvironmentEvent {
	private Game _g;
	/**
	 * Seconds left until the next idle replay.
	 */
	private float _time = 10;
	private CatTarget _cat = null;
	private HitPoint _hitPoint = null;
	private int _currentCatSound = 0;
	private final String [] SOUNDS_CAT = new String[]{"s_cat_hit2.ogg", "s_cat_hit4.ogg", "s_cat_hit5.ogg"};
	
    public void initWithGame(final Game g, ContentLoader loader, ActivityManager manager, boolean allowHighResImages) {
    	// Math.random() is in [0, 1), so the first delay falls in [10, 30) seconds.
    	_time = (float) (10 + Math.random() * 20);
    	_g = g;
		try {
			_cat = new CatTarget(loader, manager, allowHighResImages);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    // Placed right after the foreground layer among the stage root's children.
	    g.stage.getRoot().addActorAfter(g.getLayer(GameLayers.FOREGROUND), _cat);
	    //add hitpoint
	    _hitPoint = new HitPoint();
	    _hitPoint.noOverlay = true;
	    _hitPoint.position = new PointF(65, 200);
	    // The bounce point is 14 px left of the hit point at y = 385.
	    _hitPoint.bouncePosition = new PointF(_hitPoint.position.x-14, 385);
	    _hitPoint.points = 1;
    }
    
    public HitPoint hitPointForHitX(float hitX, int throwIndex,
    		boolean veryHardHit, float power, float xPointTakeover) {
    	// Counts as a hit only when it is not a very hard throw, throwIndex is non-zero, and hitX
    	// is within 25 px of 65, i.e. 40..90.
    	if(!veryHardHit && throwIndex != 0 && Math.abs(hitX - _hitPoint.position.x) <= 25)  {
			return _hitPoint;
		} else {
			return null;
		}
    }
    public float additionalDelayForHitPoint() {
    	return 0;
    }
    public boolean shouldGoBehindForegroundForHitPoint() {
    	return false;
    }
    public void thrownObject(HitPoint hit) {
    	// Clearing first, with current set to null, lets the queue call below start catHit_ at
    	// once and cut off whatever is playing.
    	_cat.clearQueue();
    	_cat.queue("catHit_");
    	_g.playSound(SOUNDS_CAT[_currentCatSound], 0, 1);
    	// The index wraps, so the sounds play in the order 0, 1, 2, 0 across hits.
    	_currentCatSound++;
    	if(_currentCatSound >= SOUNDS_CAT.length) {
    		_currentCatSound = 0;
    	}
    	// Pushes back the next idle replay so it does not cut the hit animation short.
    	_time += 5;
		_g.unlockAchievement("CatHit", 0);
		_g.unlockAchievement(AchievementTracker.achievementHitCat, 0);
    }
    public void thrownObjectLandedOnGround() {
    	
    }
    
    public void playIdle(final Game g) {
        _cat.clearQueue();
        _cat.queue("catIdle_");
    }
    
    public void updateTime(final Game g, float dt) {
		_time -= dt;
		// On expiry the timer is re-randomized into [10, 30) before idle is queued.
		if(_time < 0) {
			_time = (float) (10 + Math.random() * 20);
			playIdle(g);
		}
    }
}
