/*
 * Sets up a radio hit point at x=135 that only a very hard throw can hit, plus a paused santa
 * MovieClip drawn just above the background layer. When a throw reaches that point, thrownObject
 * picks a weighted random radio sound, plays it, and runs the clip for 5 s. It also unlocks
 * achievements, keeping one preference flag per sound so the santa-songs achievement advances once
 * for each distinct sound. initWithGame has to run first, because every other method reads the
 * fields it fills.
 */
package com.belrofen.OfficeJerk.environment;

import android.app.ActivityManager;
import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.ContentLoader;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementObject;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;

public class RadioEvent extends EnvironmentEvent {
    private Game _g = null;
    private HitPoint _santaHitpoint = null;
    private Probability<SOUNDS> _soundProbabilities = null;
    private MovieClip _santaClip = null;
    /**
     * Counts play requests so that a delayed stop can tell whether a newer play has started since
     * it was scheduled.
     */
    private int _santaPlays = 0;
    
    @Override
    public void initWithGame (final Game g, ContentLoader contentLoader, final ActivityManager activityManager, boolean allowHighResImages) {
        _g = g;

        if (g == null) {
            return;
        }

        _santaHitpoint = new HitPoint();
        _santaHitpoint.position = new PointF(135.0f,95.0f);
        _santaHitpoint.bouncePosition = new PointF(125.0f,290.0f);
        _santaHitpoint.areaName = "topLeft";
        _santaHitpoint.points = 2;

        // Weights are built from SOUNDS.values(), the same array passed as the choices, so each
        // weight lines up with its sound.
        _soundProbabilities = new Probability<SOUNDS>(SOUNDS.values(), SOUNDS.weights());
        
        Animation santaAnimation = _g.target.getAnimation("santa_");
        santaAnimation.setAllFramesDuration(0.2f);
        _santaClip = new MovieClip(santaAnimation, true);
        _g.stage.getRoot().addActorAfter(_g.getLayer(GameLayers.BACKGROUND), _santaClip);
        
        // Paused right after creation so the santa stays still until the first radio hit.
        _santaClip.pause();
    }

    @Override
    public HitPoint hitPointForHitX (float hitX, int throwIndex, boolean veryHardHit, float power, float xPointTakeover) {
        // While the target's head is turned the radio is never hit, whatever the throw.
        if (_g.targetsHeadTurned) {
            return null;
        }
        else if (veryHardHit && (Math.abs(hitX - _santaHitpoint.position.x) < 12.0)) {
            return _santaHitpoint;
        }
        return null;
    }

    @Override
    public float additionalDelayForHitPoint() {
        return 0.0f;
    }

    @Override
    public boolean shouldGoBehindForegroundForHitPoint() {
        return true;
    }

    @Override
    public void thrownObject(HitPoint hit) {
        playRandomSound();
    }

    @Override
    public void thrownObjectLandedOnGround() {
        
    }

    @Override
    public void updateTime(final Game g, float dt) {

    }

    private void playRandomSound() {
        // The weights sum to 48: four sounds at 10 and four at 2.
        SOUNDS sound = _soundProbabilities.roll();

        String soundName = sound.getSound();
        _g.playSound(soundName, 0.0f, 0.25f);

        playSantaAnimation(5.0f);

        // "RadioPlayed" is unlocked on every radio hit, not just the first.
        _g.unlockAchievement("RadioPlayed", 0.0f);
        
        AchievementObject santaSongsAchievement = _g.achievements.getAchivementObject(AchievementTracker.achievementSantaSongs);
        if ( santaSongsAchievement != null )
        {
            if ( !santaSongsAchievement.getBlocked() )
            {
                // The key adds the file name, e.g. "HasPlayedSantaSongs_radio3.ogg", so repeating
                // a sound never counts twice; a blocked or missing achievement skips this and
                // leaves the flag unset.
                if ( !_g.prefs.getBoolean("HasPlayedSantaSong"+soundName, false) )
                {
                    _g.prefs.putBoolean("HasPlayedSantaSong"+soundName, true);
                    
                    _g.unlockAchievement(AchievementTracker.achievementSantaSongs, 0.0f);
                }
            }
        }
        
        
    }
    
    private void playSantaAnimation(float duration) {
        _santaClip.play();
        // Only the latest play's stop runs, so a new play gets its whole duration.
        final int play = ++_santaPlays;
        
        // Example: a play at t=0 sets play=1 and a second at t=3 sets play=2; the callback at t=5
        // sees 1≠2 and does nothing, and the one at t=8 stops the clip.
        _g.callAfter(duration, new Runnable() {
            @Override
            public void run() {
                if (play == _santaPlays) {
                    stopSanta();
                }
            }    
        });
    }
    
    private void stopSanta() {        
        _santaClip.pause();
        // Rewinding to frame 0 makes the next play start from the first frame.
        _santaClip.setFrameIndex(0);
    }
    
    public void playIdle(final Game g) {

    }

    private enum SOUNDS {
        SOUND_1("s_radio1.ogg", 10.0), SOUND_2("s_radio2.ogg", 10.0), SOUND_3("s_radio3.ogg", 10.0), SOUND_4("s_radio4.ogg", 10.0), SOUND_5("s_radio5.ogg", 2.0), SOUND_6("s_radio6.ogg", 2.0), SOUND_7("s_radio7.ogg", 2.0), SOUND_8("s_radio8.ogg", 2.0), ;

        private SOUNDS(String name, double weight) {
            _soundName = name;
            _weight = weight;
        }

        private String _soundName;
        private double _weight;

        public String getSound() {
            return _soundName;
        }

        /**
         * Returns the weights in declaration order, matching values().
         */
        public static double[] weights() {
            double[] w = new double[SOUNDS.values().length];

            SOUNDS[] elements = SOUNDS.values();
            for (int i = 0; i < elements.length; i++) {
                w[i] = elements[i]._weight;
            }

            return w;
        }
    }


}
