package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.actions.DelayedRunnableAction;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.SquidPopups;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.objects.LUABase;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener,
        IJerkCoinsCurrencyManagerListener
        , IVideoOfferListener
{

    //______________________________________________________________________________________________
    //
    //  Static Members
    //______________________________________________________________________________________________

    public static boolean skipReset = false;
    private static boolean allowHighResImages = false;
    private static String[] elfAppearSounds;


    public boolean targetsHeadTurned;
    public boolean trySquidEnabledSquid;
    private String objectBeforeTryMe;
    //______________________________________________________________________________________________
    //
    //  Member Variables
    //______________________________________________________________________________________________

    String currentlyTrying;

    public float globalResetDelay = 0;

    public MultiAtlasManager currentObjectAtlases;
    public ThrownObject thrownObject;
    public MovieClip thrownObjectIdleAnimation;
    public WindSpeedIndicator windIndicator;

    private boolean _showTrophyUnlockOnReset;
    private String newObjectOnReset;

    private int throwsSinceLastSquidPopup;
    private boolean elfHasBeenTapped;
    private Button squidPopupButton;
    private SquidPopups currSquidPopup;
    private Map<String, SafeActor> breakables;
    private Map<String, String> breakableSounds;
    private int missesSinceLastBreak;

    private LUABase currentController;

    private String currentObjectKey;
    public Preferences prefs;
    private int highScore;
    public Label highScoreTextField;
    private int score;
    public Label scoreTextField;
    public Group scoreGroup;
    private int newHighScore;
    private MovieClip fan;
    private float windSpeed;
    private boolean readyForThrow;

    public Image arrow;

    private ArrayList<Actor> layers;
    public Target target;

    private Handler scoreboardTextVisibilityHandler;
    private boolean _sceneVisibility;

    private LevelInfo levelInfo;
    public Activity activity;

    //______________________________________________________________________________________________

    private int screenWidth;
    private final Probability<Boolean> shouldSmashKeyboard;
    private final Probability<Boolean> shouldTaunt;
    public MainStage stage;
    public SoundEffectsPlayer soundEffectsPlayer;


    /**
     * Any key other than pencilWater must be present in breakables. Every key, including
     * pencilWater, needs an entry in breakableSounds.
     */
    private void breakObject(String key) {
        if(key.equals("pencilWater")) {
            // The pencil in water hides the thrown object and plays a splash clip. The clip is
            // hidden after 2.2 s but stays on stage.
            thrownObject.getColor().a = 0;

            final MovieClip clip = new MovieClip(new Animation(0.1f, currentObjectAtlases.findRegions("pencilWater_")));
            clip.setPosition(94, 131);
            clip.play();
            stage.getRoot().addActorAfter(getLayer(GameLayers.BACKGROUND), clip);

            stage.getRoot().addAction(new DelayedRunnableAction(2.2f, new Runnable() {
                @Override
                public void run() {
                    clip.setVisible(false);
                }
            }));

            soundEffectsPlayer.play("s_cooler_hit1.ogg",0.8f);
            increaseGameServicesProgress(GameServicesAchievement.WRITE_THIS_DOWN);
        } else {
            SafeActor actor = breakables.get(key);
            if (actor instanceof Image) {
                ((Image) actor).setVisible(true);
            } else if (actor instanceof MovieClip) {
                ((MovieClip) actor).setVisible(true);
            }
            actor.getColor().a = 1;

            if(key.equals("frame")) {

            } else if(key.equals("window")) {
                // The orange earns its achievement only by breaking the window.
                ShelfItems item = ShelfItems.getItem(thrownObject.getName());
                if(item != null) {
                    if (item == ShelfItems.ORANGE) {
                        increaseGameServicesProgress(GameServicesAchievement.FORE);
                    }
                }
            } else if(key.equals("monitor")) {
                increaseGameServicesProgress(GameServicesAchievement.NOTHING_GOOD_ON_TV);
            }
        }

        soundEffectsPlayer.play(breakableSounds.get(key),1f);
    }

    /**
     * An increase of 0 resets the score to zero rather than leaving it unchanged.
     */
    private void increaseScoreBy(int increase){
        if(increase == 0)
            updateScore(0);
        else
            updateScore(score + increase);
    }

    /**
     * A newScore of 0 means the run ended. The old score goes to game services before it is
     * overwritten. While a try-me object is active, a reset to 0 keeps the current score.
     */
    private void updateScore(int newScore) {

        if(newScore == 0) {
            if (score > 0) {
                updateGameServicesHighScore(score);
            }
        }

        // don't update the score when a try me object is being used
        if(currentlyTrying == null || newScore != 0)
            score = newScore;
        scoreTextField.setText(Integer.toString(score));

        if (score > highScore) {
            highScore = score;
            newHighScore = highScore;
        }
        // The high score is persisted only when a run ends. newHighScore is then set to -1 so the
        // same record is not saved twice.
        if (newScore == 0 && newHighScore > 0) {
            setPreferences();
            newHighScore = -1;
        }

        highScoreTextField.setText(Integer.toString(highScore));
        // Uses newScore, not score, so a try-me reset passes 0 and cannot raise the daily best.
        updateDailyHighscore(newScore);

        if(currentObjectKey != null){
            updateScoreboardSprites(currentObjectKey.equals("scoreboard"));
        }
        // Checked against newScore, so a reset to 0 never unlocks anything.
        if(newScore >= 10)
            unlockAchievement(AchievementTracker.achievementScore10,0);
        if(newScore >= 25)
            unlockAchievement(AchievementTracker.achievementScore25,0);
        if(newScore >= 35)
            unlockAchievement(AchievementTracker.achievementScore35,0);
        if(newScore >= 50)
            unlockAchievement(AchievementTracker.achievementScore50,0);
    }

    /**
     * Reschedules itself every 30 s before any check, so the loop keeps running even when this
     * call shows nothing.
     */
    private void TryToShowElf() {
        callAfter(30, new Runnable() {
            @Override
            public void run() {
                TryToShowElf();
            }
        });

        // A popup needs at least two throws since the previous one.
        if(throwsSinceLastSquidPopup < 2) return;

        soundEffectsPlayer.play(RandomUtil.getInstance().pickRandom(elfAppearSounds), 0.5f);

        throwsSinceLastSquidPopup = 0;
        elfHasBeenTapped = false;

        SquidPopups com = RandomUtil.getInstance().pickRandomSquidPop(levelInfo.squidPopups);
        squidPopupButton.setRotation(com.rotation);
        squidPopupButton.setPosition(com.startPosition.x, com.startPosition.y);

        squidPopupButton.setVisible(false);
        callAfter(0.01f, new Runnable() {
            @Override
            public void run() {
                squidPopupButton.setVisible(true);
            }
        });

        // Adjust the end position for popups starting at the screen edges
        if(com.startPosition.x == 350)
            com.endPosition.x = screenWidth - 25;

        if(com.startPosition.x == -30)
            com.endPosition.x = -12;

        // Moves only halfway from start to end. For example, start (350, 100) and end (295, 100)
        // lead to (322.5, 100) over 0.2 s.
        MoveToAction action = new MoveToAction();
        action.setPosition((com.startPosition.x + com.endPosition.x) / 2.0f, (com.startPosition.y + com.endPosition.y) / 2.0f);
        action.setDuration(0.2f);
        action.setInterpolation(Interpolation.pow2In);
        squidPopupButton.addAction(action);
        currSquidPopup = com;

        // Inserted just behind the layer the popup entry names, so it peeks out from behind that
        // scenery.
        stage.getRoot().addActorBefore(layers.get(com.behindLayer), squidPopupButton);
        // After 5 s the popup is taken down if it is still on stage. trySquidEnabledSquid is
        // cleared either way.
        callAfter(5, new Runnable() {
            @Override
            public void run() {
                if(stage.getActors().contains(squidPopupButton, false)) {
                    try {
                        stage.getRoot().removeActor(squidPopupButton);
                    } catch (Exception e) {
                    }
                }
                trySquidEnabledSquid = false;

            }
        });
    }

    public int getHighscore() {
        return highScore;
    }

    /**
     * Returns -1 when there are no preferences. The daily best is kept per level, keyed by level
     * name and a yyMMdd date string. Any stored date that differs from today, including a missing
     * one, zeroes the entry and stamps today before reading it.
     */
    int getDailyHighscore() {
        if(this.prefs == null) return -1;

        SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
        String currentDate = df.format(new Date());
        String date = "DailyHighScoreDate_" + this.levelInfo.name;
        String key = "DailyHighScore_" + this.levelInfo.name;
        String prefsDate = prefs.getString(date);

        if(!prefsDate.equals(currentDate)) {
            prefs.putInteger(key, 0);
            prefs.putString(date, currentDate);
            prefs.flush();

            requestBackup();
        }

        return prefs.getInteger(key);
    }

    private void updateDailyHighscore(int newScore){
        String key = "DailyHighScore_" + this.levelInfo.name;
        int currentScore = getDailyHighscore();
        if(newScore > currentScore) {
            prefs.putInteger(key, newScore);
        }
    }

    /**
     * The dialog cannot be dismissed without choosing. If it fails to show, the failure is only
     * logged and nothing is reset.
     */
    void confirmResetHighscore() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.prompt_reset_highscore)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        resetHighscore();
                        updateScoreboardSprites(false);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        try {
            alert.show();
        } catch (Exception e) {
            Trace.e("Dialog Fault", "Dialog failed", e);
        }
    }

    /**
     * Also zeroes the daily entry and stamps it with today's date, so getDailyHighscore reads 0
     * without doing its own day rollover.
     */
    private void resetHighscore() {
        score = 0;
        highScore = 0;
        setPreferences();
        highScoreTextField.setText("0");
        scoreTextField.setText("0");

        SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
        String currentDate = df.format(new Date());
        String date = "DailyHighScoreDate_" + this.levelInfo.name;
        String key = "DailyHighScore_" + this.levelInfo.name;

        prefs.putInteger(key, 0);
        prefs.putString(date, currentDate);
        prefs.flush();

        requestBackup();
    }

    /**
     * skipReset swallows exactly one reset call and then clears itself.
     */
    public void reset() {
        // checking for a skip on throwObject
        if(skipReset){
            skipReset = false;
            return;
        }

        // A pending delay postpones the whole reset. The delay is zeroed before the retry, so it
        // applies once.
        if(globalResetDelay > 0) {
            callAfter(globalResetDelay, new Runnable() {
                @Override
                public void run() {
                    globalResetDelay = 0;
                    reset();
                }
            });
            return;
        }

        // Broken objects stay visible until more than one miss has accumulated since the last
        // break.
        if(missesSinceLastBreak > 1) {
            Iterator<String> it = breakables.keySet().iterator();
            while (it.hasNext()) {
                breakables.get(it.next()).getColor().a = 0;
            }
        }

        arrow.getColor().a = 0;

        // A queued object change waits while a trophy unlock is pending.
        if(newObjectOnReset != null && !_showTrophyUnlockOnReset) {
            setThrownObjectByKey(newObjectOnReset, false);
            newObjectOnReset = null;
        }
        if(thrownObject != null) {
            thrownObject.resetToHomePosition();
            // Removing and re-adding the object moves it to the end of the root's children, so it
            // draws above everything else.
            stage.getRoot().removeActor(thrownObject);
            stage.getRoot().addActor(thrownObject);
            if(_sceneVisibility == false)
            {
                if(thrownObject != null) {
                    thrownObject.setVisible(false);
                    if(thrownObject.getIdleFrameAnimation() != null){
                        thrownObject.getIdleFrameAnimation().setVisible(false);
                    }
                }
            }
            // Objects with an idle animation show that animation at rest and keep the object
            // itself transparent.
            if(thrownObject.getIdleFrameAnimation() != null){
                thrownObject.getIdleFrameAnimation().getColor().a = 1.0f;
                thrownObject.getColor().a = 0;
            }
        }


        newWindSpeed();

        if(thrownObject != null) {
            thrownObject.setReverse(false);
            thrownObject.setFlying(false);
            thrownObject.rewind();
        }
        // Restores the try-me object if a throw switched it away. Once try-me ends, it restores
        // the object used before try-me, and only once.
        if(currentlyTrying != null && thrownObject != null && !thrownObject.getName().equals(currentlyTrying)) {
            setThrownObjectByKey(currentlyTrying, false);
        } else if(currentlyTrying == null && objectBeforeTryMe != null && thrownObject != null && !thrownObject.getName().equals(objectBeforeTryMe)) {
            setThrownObjectByKey(objectBeforeTryMe, false);
            objectBeforeTryMe = null;
        }

        if(thrownObjectIdleAnimation != null) {
            thrownObjectIdleAnimation.rewind();
            if(!thrownObjectIdleAnimation.isPlaying())
                thrownObjectIdleAnimation.play();
            thrownObjectIdleAnimation.getColor().a = 1;
        }

        resumeIdleObjectStream();

        if(thrownObject != null){
            updateScoreboardSprites(thrownObject.getName().equals("scoreboard"));
            scoreboardTextVisibilityHandler.sendEmptyMessage(1);
            scoreGroup.getColor().a = 1.0f;
        }

        if(currentController != null)
            currentController.throwReset(this);

        // Set last so no throw is accepted while the reset is still in progress.
        readyForThrow = true;
    }

    /**
     * The idle animation is mirrored only for the fan object under negative wind. Its x is
     * re-applied in both branches.
     */
    private void checkFanFlip() {
        if(thrownObject != null) {
	    MovieClip fanAnim = thrownObject.getIdleFrameAnimation();
	    if(fanAnim != null){
            if(windSpeed <= 0 && thrownObject.getName().equals("fan")) {
                fanAnim.setScaleX(-1);
		fanAnim.setX(thrownObject.getX());
            } else {
                fanAnim.setScaleX(1);
		fanAnim.setX(thrownObject.getX());
            }
	}
        }
    }

    /**
     * Picks a raw wind of -3.99 to 3.99 and damps it at low scores. The chance of damping is 1 -
     * score/30: always at score 0, half the time at 15, never from 30 up. The damping factor is
     * 0.5 + score/30, capped at 1, so a raw 3.0 at score 0 becomes 1.5.
     */
    private void newWindSpeed() {
        float windSpeed = ((float) RandomUtil.getInstance().getRandomInt(-399, 399)) / 100.0f;
        float chanceOfLowWind = 1 - ((float) score) * (1.0f / 30.0f);

        if (Math.random() < chanceOfLowWind) {
            float newWind = 0.5f + (((float) score) * (1.0f / 30.0f));
            if (newWind > 1.0f)
                newWind = 1.0f;
            windSpeed *= newWind;
        }

        // Pushes weak wind 0.4 further from zero so it is never near-still. For example, 0.1
        // becomes 0.5 and -0.2 becomes -0.6. An exact 0 becomes 0.4, so the fan checks below see
        // only strictly negative wind as "<= 0".
        if (windSpeed < 0.4 && windSpeed > -0.4) {
            windSpeed = (float) (windSpeed < 0 ? windSpeed - 0.4 : windSpeed + 0.4);
        }

        this.windSpeed = windSpeed;

        if(thrownObject != null) {
            windIndicator.updateForWindSpeed(windSpeed * thrownObject.getWindDisplayMultiplier());
        } else {
            windIndicator.updateForWindSpeed(0f);
        }

        // Negative wind mirrors the fan and anchors it to the right edge of the 320-wide layout;
        // positive wind keeps it unmirrored at x = 0.
        if(this.windSpeed <= 0) {
            fan.setScaleX(-1);
            fan.setX(320.0f - fan.getWidth());
        } else {
            fan.setScaleX(1);
            fan.setX(0.0f);
        }
        loadTryMeFanWind();
        checkFanFlip();
    }

    /**
     * The reset is scheduled 0.8 s out even when there is no thrown object. It may still be pushed
     * back by globalResetDelay.
     */
    public void moveThrownObject(float toX, float toY, float moveDuration, float goneDuration) {
        if(thrownObject != null) {
            thrownObject.getColor().a = 1;
            thrownObject.addAction(Actions.moveTo(toX, toY, moveDuration, Interpolation.pow2In));
            callAfter(goneDuration, new Runnable() {
                @Override
                public void run() {
                    thrownObject.getColor().a = 0;
                }
            });
        }

        callAfter(0.8f, new Runnable() {
            @Override
            public void run() {
                reset();
            }
        });

    }

    /**
     * The empty-mug image appears 0.56 s in. It is removed when the done animation finishes,
     * reaches frame 7 or is cleared, so it never outlives the animation.
     */
    public void playCoffeeDrink() {
        final Image noMugImg = new Image(target.getFrame("noMug"), allowHighResImages);
        noMugImg.getColor().a = 0;
        stage.getRoot().addActorAfter(getLayer(GameLayers.FOREGROUND),noMugImg);

        target.clearQueue();

        fadeAllFaceTurnOverlays();

        Animation a = target.getAnimation("drinkCoffee_");
        target.queue("drinkCoffee_", a);
        Animation a2 = target.getAnimation("doneCoffee_");

        target.queue("doneCoffee_", a2, 0, new Target.AnimationFinishedListener() {
            @Override
            public void animationFinished(Animation animation) {
                noMugImg.remove();
            }
        }, new Target.AnimationFrameFinishedListener() {
            @Override
            public void animationFrameFinished(Animation animation, int frameFinished) {
                if(frameFinished == 7) {
                    noMugImg.remove();
                }
            }
        }, new Target.AnimationClearedListener() {
            @Override
            public void animationCleared(Animation animation) {
                noMugImg.remove();
            }
        });

        callAfter(0.56f, new Runnable() {
            @Override
            public void run() {
                noMugImg.getColor().a = 1;
            }
        });
        playSound("s_slurp2.ogg",0.9f,0.8f);
    }

    public void keyboardSmashObjectsHit(StrikeHitPoint hitPoint) {

        if(hitPoint.hitAnimation.equals("backHeadHit_") && shouldSmashKeyboard.roll()) {
            Animation ko = new Animation(0.08f
                    , currentObjectAtlases.findRegions("TOP_keyboardFaceSmash_")
                    , currentObjectAtlases.findRegions("BOTTOM_keyboardFaceSmash_"));
            // Holds frame 15 for a full second against 0.08 s for the other frames. The 2 s reset
            // delay below lets the smash play out.
            ko.setFrameDuration(15, 1.0f);

            target.clearQueue();
            target.queue("TOP_keyboardFaceSmash_", ko);
            soundEffectsPlayer.play("s_keyboard_hit3.ogg", 0.8f);
            globalResetDelay = 2;
        }
    }

    /**
     * "" means no taunt. A taunt needs the head not turned and no animation running on the target.
     */
    public String getTauntToDo() {
        if(!targetsHeadTurned) {
            if(target.getCurrent() == null) {
                if (shouldTaunt.roll()) {
                    ArrayList<String> taunts = thrownObject.getPossibleTaunts();

                    if(taunts == null)
                        return "";

                    // Overwrites the object's own taunt list. By count the list holds loser 4,
                    // tongue 4, eggnog 1 and eggNogIdle 1 out of 10.
                    taunts.clear();
                    taunts.add("tauntloser_");
                    taunts.add("tauntloser_");
                    taunts.add("tauntloser_");
                    taunts.add("tauntloser_");
                    taunts.add("taunttongue_");
                    taunts.add("taunttongue_");
                    taunts.add("taunttongue_");
                    taunts.add("taunttongue_");
                    taunts.add("taunteggnog_");
                    taunts.add("eggNogIdle_");
                    callAfter(0.2f, new Runnable() {
                        @Override
                        public void run() {
                            fadeAllFaceTurnOverlays();
                        }
                    });

                    return RandomUtil.getInstance().pickRandomString(taunts);
                }
            }
        }

        return "";
    }

    /**
     * Plays only when the target is idle or has nothing current.
     */
    public  void playTaunt(final String name) {
        String current = target.getCurrent();

        if(current == null || current.equals("idle_")) {
            // Reset delays come to 2.8 s for tongue, 3.3 s for loser and 6.0 s for eggnog.
            // eggNogIdle replaces the base delay with 1.6 s.
            globalResetDelay = 2.8f;
            Animation o = target.getAnimation(name);

            if(name.equals("taunteggnog_")) {
                final Image noGlass = new Image(this.GetCorrectEnvSubTexture("noGlass"), getAllowHighResImages());
                noGlass.setVisible(false);
                stage.getRoot().addActorAfter(getLayer(GameLayers.FOREGROUND), noGlass);
                globalResetDelay += 3.2f;
                playSound("s_taunt_milk.ogg", 2.25f, 0.9f);
                callAfter(0.56f, new Runnable() {@Override public void run() { noGlass.setVisible(true); }});
                // The glass prop is removed when the taunt ends. For eggNogIdle it is removed at
                // 85 % of the duration.
                callAfter(o.computeDuration(), new Runnable() {@Override public void run() { noGlass.remove(); }});
            } else if(name.equals("tauntloser_")) {
                globalResetDelay += 0.5f;
                playSound("s_taunt_loser.ogg", 1.35f, 0.9f);
            } else if(name.equals("eggNogIdle_")) {
                globalResetDelay = 1.6f;
                final Image noGlass = new Image(this.GetCorrectEnvSubTexture("noGlass"), getAllowHighResImages());
                noGlass.setVisible(false);
                stage.getRoot().addActorAfter(getLayer(GameLayers.FOREGROUND), noGlass);
                playSound("s_taunt_drink.ogg", 1.0f, 0.9f);
                callAfter(0.48f, new Runnable() {@Override public void run() { noGlass.setVisible(true); }});
                callAfter(o.computeDuration() * 0.85f, new Runnable() {@Override public void run() { noGlass.remove(); }});
            } else if(name.equals("taunttongue_")) {
                playSound("s_taunt_nana.ogg", 1.2f, 0.9f);
            }

            target.clearQueue();
            // Every taunt except eggNogIdle turns the head first. Only loser and tongue queue a
            // head turn back afterwards.
            if(!name.equals("eggNogIdle_"))
                target.queue("headTurn_");
            target.queue(name, o);
            if(!name.equals("eggNogIdle_") && !name.equals("taunteggnog_")) {
                target.queue("headTurn_", 4);
            }
        }

    }

}
