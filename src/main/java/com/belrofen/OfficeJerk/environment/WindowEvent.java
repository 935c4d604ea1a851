/*
 * Breaks the window when a strong throw of anything but paper lands within 13 of x=40.
 * thrownObject shows the broken-window image, plays the smash and gust sounds, unlocks
 * achievements and starts a 10 s countdown. updateTime lowers that countdown by dt each call and
 * hides the image when it reaches zero. A second break while the window is still broken restarts
 * the countdown at 10 s.
 */
package com.belrofen.OfficeJerk.environment;

import android.app.ActivityManager;
import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belrofen.OfficeJerk.ContentLoader;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;

public class WindowEvent extends EnvironmentEvent {
    private Game _g = null;

    Image _brokenWindow = null;
    private HitPoint _hitPoint = null;
    /**
     * Seconds left before repair; it only decreases while _running is true.
     */
    private float _time = 10.0f;
    private boolean _running = false;

    @Override
    public void initWithGame (final Game g, ContentLoader contentLoader, final ActivityManager activityManager, boolean allowHighResImages) {
        
        _g = g;
        
        if (g == null) {
            return;
        }
        
        TextureRegion brokenWindowTR = g.GetCorrectEnvSubTexture("brokenWindow");
        _brokenWindow = new Image(brokenWindowTR, allowHighResImages);
        _brokenWindow.setVisible(false);
        _g.stage.getRoot().addActorAfter(_g.getLayer(GameLayers.BACKGROUND), _brokenWindow);

        _hitPoint = new HitPoint();
        _hitPoint.position = new PointF(40.0f, 145.0f);
        _hitPoint.bouncePosition = new PointF(40.0f, 145.0f);
        _hitPoint.points = 1;

    }

    @Override
    public HitPoint hitPointForHitX (float hitX, int throwIndex, boolean veryHardHit, float power, float xPointTakeover) {

        // The threshold is 0.7×2.5 = 1.75. Example: power 1.8 with hitX 30 gives |40-30|=10<13, so
        // a non-paper object hits. There is no head-turned or throwIndex check.
        if (power > .7f * 2.5f) {
            if (!_g.thrownObject.isPaper()) {
                if (Math.abs(_hitPoint.position.x - hitX) < 13.0) {
                    return _hitPoint;
                }
            }
        }

        return null;
    }

    @Override
    public float additionalDelayForHitPoint() {
        return 0.0f;
    }

    @Override
    public boolean shouldGoBehindForegroundForHitPoint() {
        return false;
    }

    @Override
    public void thrownObject(HitPoint hit) {
        _g.hideThrownObjectAfter(0.0f);
        _brokenWindow.setVisible(true);

        _g.playSound("s_window_smash.ogg", 0.0f, 1.5f);
        _g.playRandomSound(new String[]{"s_gust1.ogg"}, 0.0f, 1.0f);

        // Reset on every break, so a hit while the window is broken extends the repair.
        _time = 10.0f;
        _running = true;
        
        _g.unlockAchievement("WindowBreak", 0.0f);
        
        _g.unlockAchievement(AchievementTracker.achievementBreakWindow, 0.0f);
    }

    @Override
    public void thrownObjectLandedOnGround() {
        
    }

    @Override
    public void updateTime(final Game g, float dt) {
        if (_running) {
            _time -= dt;

            // Using <= means a last dt that overshoots below zero still repairs the window.
            if (_time <= 0.0f) {
                repairWindow();
            }
        }
    }
    
    public void playIdle(final Game g) {

    }

    private void repairWindow() {
        // Clearing the flag stops further countdown and repeat repairs until the next break sets
        // it again.
        _running = false;
        _brokenWindow.setVisible(false);
    }

}
