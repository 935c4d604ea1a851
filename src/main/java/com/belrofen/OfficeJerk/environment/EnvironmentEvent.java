/*
 * The contract each scene event fulfils for the game. initWithGame sets it up. hitPointForHitX
 * answers a throw with a HitPoint, or null for a miss. thrownObject and thrownObjectLandedOnGround
 * react to the outcome, and playIdle and updateTime drive the event's own idle timing.
 */
package com.belrofen.OfficeJerk.environment;

import android.app.ActivityManager;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.ContentLoader;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.HitPoint;

public abstract class EnvironmentEvent {
    public abstract void initWithGame(final Game g, ContentLoader loader, ActivityManager manager, boolean allowHighResImages);
    public abstract HitPoint hitPointForHitX(float hitX, int throwIndex,
    		boolean veryHardHit, float power, float xPointTakeover);
    public abstract float additionalDelayForHitPoint();
    public abstract boolean shouldGoBehindForegroundForHitPoint();
    public abstract void thrownObject(HitPoint hit);
    public abstract void thrownObjectLandedOnGround();
    public abstract void playIdle(final Game g);
    public abstract void updateTime(final Game g, float dt);
    /**
     * Looks the animation up on the game's main target, not on any actor the event creates.
     */
    protected Animation getTargetAnimation(String animationName, final Game g) {
    	return g.target.getAnimation(animationName);
    }
}
