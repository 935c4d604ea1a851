package com.belrofen.OfficeJerk;
import android.graphics.PointF;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.belrofen.OfficeJerk.actions.DelayedRunnableAction;
import com.belrofen.OfficeJerk.actions.FadeAction;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * Main Game class, GDX Application Listener.
 */
public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener,
        IJerkCoinsCurrencyManagerListener, IVideoOfferListener {

    /**
     * Flight duration
     */
    private static float flightDuration = 0.5f;
    /**
     * Sounds played at random after a miss
     */
    private static String[] mockSounds;

    /**
     * Main actor stage
     */
    public MainStage stage;
    /**
     * Arrow showing the wind direction
     */
    public Image arrow;
    /**
     * Cleared when a miss that breaks nothing lands.
     */
    public boolean isWaitingToThrowPaperBack;
    String currentlyTrying;

    /**
     * The object we're throwing (paper, TNT, etc)
     */
    public ThrownObject thrownObject;
    /**
     * The boss
     */
    public Target target;

    /**
     * Extended by hit points marked resetIdleTimer.
     */
    private double timeTillNextIdle;

    /**
     * Reference to level configuration
     */
    private LevelInfo levelInfo;
    /**
     * False means it's the normal face, TRUE means the target has his head turned
     */
    public boolean targetsHeadTurned;
    /**
     * # of misses after the target has turned head
     */
    private int missesSinceHeadTurn;
    /**
     * Key of the current object, used to look up object specifics of hit points
     */
    private String currentObjectKey;
    /**
     * Name of the object broken by this throw
     */
    private String brokeThisThrow;
    /**
     * # of misses after the lastly broken object
     */
    private int missesSinceLastBreak;
    /**
     * Current score
     */
    private int score;
    /**
     * HashMap containing all the breakable actors
     */
    private Map<String, SafeActor> breakables;

    /**
     * Special method for updating arrow rotation when wind is on.
     *
     * @param pitchMapX Actor's x coordinate
     */
    private void updateArrowAngle(float pitchMapX) {
        float xPointTakeover = pitchMapX;
        float startX = 160;
        float yPointTakeover = levelInfo.windTakeoverY;

        // With x equal to the start x of 160, atan is 0 and the arrow sits at -90 degrees. Each
        // side of 160 turns it towards the matching side, and the takeover y sets how steeply.
        float newArrowAngle = (float) ((float) Math.atan((xPointTakeover - startX) / yPointTakeover)
                - Math.PI / 2);
        arrow.setColor(Color.WHITE);
        arrow.setRotation((float) Math.toDegrees(newArrowAngle));
    }

    /**
     * Extrapolates the line through the two given points to the x coordinate in which it crosses the
     * Y coordinate set on {@link LevelInfo#windTakeoverY}.
     *
     * @return x coordinate of the crossing point
     */
    private float calculateXAnim1(PointF pointA1, PointF pointA2) {
        float xPointTakeover;
        float deltaX;
        float deltaY;
        float startX = 160;

        deltaX = pointA2.x - pointA1.x;
        deltaY = pointA2.y - pointA1.y;

        float b = pointA1.y - levelInfo.windTakeoverY;
        // Measured from the fixed start x of 160, not from pointA1.x. For example, dx 20, dy -100,
        // y1 400 and takeover y 200 give b = 200 and x = -(20 * 200 / -100) + 160 = 200. If dy is
        // 0, float division gives an infinite or NaN x instead of throwing.
        xPointTakeover = (-(deltaX * b / deltaY)) + startX; // x point where the wind takes over

        return xPointTakeover;
    }

    /**
     * Calculate throw power taking into consideration position and time given by throw arrow
     * animation
     *
     * @return throw power
     */
    private float calculateThrowPower(PointF PointA1, PointF PointA2, float travelTime) {
        float auxFinalPower; // auxiliary, used for final result
        float distance; // auxiliary, right after getting it in pixels
        float speed; // distance adjusted to time

        float powerCorrection = stage.getPowerCorrection();

        // get distance between two points
        distance = Util.distanceBetweenPoints(PointA1, PointA2);
        auxFinalPower = distance;

        auxFinalPower /= travelTime; // adjust power to time
        speed = auxFinalPower;

        // apply a quarter of the power correction
        auxFinalPower *= powerCorrection;
        // Keeps a quarter of the correction's effect: speed * (1 + (correction - 1) / 4). For
        // example, 200 px over 0.5 s gives a speed of 400, and a correction of 2 gives 400 + (800
        // - 400) / 4 = 500. A correction of 1 leaves the speed unchanged.
        auxFinalPower -= speed;
        auxFinalPower /= 4f;
        auxFinalPower += speed;

        return auxFinalPower;
    }

    /**
     * Try to perform the custom action of the thrown object on the given hit point, falling back to
     * the generic hit point method when no specific one exists
     *
     * @param strikeHitPoint Strike hit point, or null
     * @param missHitPoint   Miss hit point, or null
     */
    private void tryCustomAction(final StrikeHitPoint strikeHitPoint, final MissHitPoint missHitPoint) {
        // The custom action fires at landing, shifted by the object's own offset.
        final float delay = flightDuration + thrownObject.getCustomActionTimeOffset();
        this.callAfter(delay, new Runnable() {

            @Override
            public void run() {
                boolean mustCheckGeneric = false;

                // Given the two attempts, we try to run the custom action
                if (strikeHitPoint != null) {
                    // Only a missing method falls back to the generic HitPoint signature. Any
                    // other failure, including an exception thrown inside the custom method, is
                    // logged and ends the attempt.
                    try {
                        tryCustomStrikHitPoint(strikeHitPoint);
                    } catch (NoSuchMethodException e) {
                        mustCheckGeneric = true;
                    } catch (Exception e) {
                        mustCheckGeneric = false;
                        Trace.e("OfficeJerk", "Error in custom method " + thrownObject.getCustomAction(), e);
                    }
                } else if (missHitPoint != null) {
                    try {
                        tryCustomMissHitPoint(missHitPoint);
                    } catch (NoSuchMethodException e) {
                        mustCheckGeneric = true;
                    } catch (Exception e) {
                        mustCheckGeneric = false;
                        Trace.e("OfficeJerk", "Error in custom method " + thrownObject.getCustomAction(), e);
                    }
                }

                if (mustCheckGeneric) {
                    try {
                        // The miss point is preferred here, so when both are given and the strike
                        // attempt found no method, the generic attempt gets the miss point. When
                        // both are null nothing runs.
                        tryCustomGenericHitPoint(missHitPoint != null ? missHitPoint : strikeHitPoint);
                    } catch (NoSuchMethodException e) {
                        Trace.e("OfficeJerk", "Invalid custom action " + thrownObject.getCustomAction(), e);
                    } catch (Exception e) {
                        Trace.e("OfficeJerk", "Error in custom method " + thrownObject.getCustomAction(), e);
                    }
                }
            }
        });
    }

    /**
     * Try to run a custom method related to a {@link StrikeHitPoint}
     */
    private void tryCustomStrikHitPoint(StrikeHitPoint sp) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, Exception {

        if (sp == null)
            throw new Exception("Null HP");

        // getMethod finds only public methods, matched on the exact parameter class. A method
        // declared with HitPoint is not found here, which is what sends the caller to the generic
        // attempt.
        Method method = Game.class.getMethod(thrownObject.getCustomAction(),
                new Class<?>[] { StrikeHitPoint.class });

        method.invoke(this, sp);
    }

    /**
     * Try to run a custom method related to a {@link MissHitPoint}
     */
    private void tryCustomMissHitPoint(MissHitPoint sp) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, Exception {

        if (sp == null)
            throw new Exception("Null HP");

        Method method = Game.class.getMethod(thrownObject.getCustomAction(),
                new Class<?>[] { MissHitPoint.class });

        method.invoke(this, sp);
    }

    /**
     * Try to run a custom method related to a {@link HitPoint}
     */
    private void tryCustomGenericHitPoint(HitPoint sp) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, Exception {

        if (sp == null)
            throw new Exception("Null HP");

        Method method = Game.class.getMethod(thrownObject.getCustomAction(),
                new Class<?>[] { HitPoint.class });

        method.invoke(this, sp);
    }

    /**
     * Calc trajectory and apply the animation to the throwable object (missed)
     *
     * @param xPointTakeover Whenever the user started an "on-wind" throw, this x coordinate is where it must resolve to
     * @param xr             X point where to impact (beyond the screen leads to an on-screen miss)
     * @param hardHit        Whether this throw is particularly destructive or not
     * @param index          Index of the point the user is throwing at
     * @param throwSpeed     Speed of the current throw
     * @return the chosen miss hit point, or null
     */
    private MissHitPoint missThrow(float xPointTakeover, float xr, boolean hardHit, int index, float throwSpeed) {
        MissHitPoint mp = null;
        boolean goingToPlayTV = false;
        float bestX;
        float xDistance; // auxiliary
        PointF bestContactPoint;
        float scale = 1;

        // Find the range (x point) where the object can land
        bestX = 100000; // auxiliary variable
        // Starts from the first point even if it is ignored, so some point is always returned. An
        // empty list makes get(0) throw.
        bestContactPoint = getPossibleHits(index).get(0).position;
        mp = getPossibleHits(index).get(0);

        boolean veryHardHit = false;

        for (MissHitPoint missHit : getPossibleHits(index)) {

            HitPoint.ObjectSpecifics specifics = missHit.objectSpecifics.get(currentObjectKey);
            if (specifics != null && specifics.ignored)
                continue;

            PointF contactPoint = missHit.position;

            // distance between the hit point and our xr "target"
            xDistance = Math.abs(contactPoint.x - xr);
            boolean localVeryHardHit = missHit.veryHardThrow;

            // If this flag is on, this hit point is skipped, unless object specifics
            // exist and the throw is fast enough
            boolean allIgnore = missHit.allIgnore;

            // A point with no specifics was already skipped by the ignored check above, so here
            // specifics.ignored is false. An allIgnore point is therefore used only when the
            // current object has specifics for it and the throw reaches minThrowSpeed.
            if (allIgnore && specifics != null) {
                allIgnore = specifics.ignored;

                if (!allIgnore) {
                    float speedRequired = missHit.minThrowSpeed;
                    if (throwSpeed < speedRequired) {
                        allIgnore = true;
                    } else {
                        allIgnore = false;
                    }
                }
            }

            if (!allIgnore) {

                // Nearest non-very-hard point wins, but only while no very-hard point has been
                // picked. Once one is picked, only another very-hard point in range can replace
                // it.
                if (xDistance < bestX && !localVeryHardHit && !veryHardHit) {
                    bestX = xDistance;
                    mp = missHit;
                    bestContactPoint = contactPoint;
                    scale = 1; // reset to normal
                    veryHardHit = false;
                } else if (localVeryHardHit && hardHit) {
                    // Very-hard points need a hard hit with xr inside [minX, maxX], and they halve
                    // the object's final scale.
                    if (xr >= missHit.minX && xr <= missHit.maxX) {
                        bestX = xDistance;
                        mp = missHit;
                        bestContactPoint = contactPoint;
                        scale = 0.5f;
                        veryHardHit = true;
                    }
                }
            }
        }

        // Before anything: if the chosen hit point has a whenBrokenUse and
        // a breakName, check the referenced breakable object
        if (mp.breakName != null && mp.whenBrokenUse != null) {
            String key = mp.breakName;
            SafeActor brokenObject = breakables.get(key);
            float alpha = brokenObject.getColor().a;
            // While the breakable is still visible (alpha not 0), the point at whenBrokenUse in
            // the same list replaces the chosen one.
            if (alpha != 0) {
                mp = getPossibleHits(index).get(mp.whenBrokenUse);
                bestContactPoint = mp.position;
            }
        }

        // Before anything: if the chosen hit point pixel position is
        // under a custom hit point modifier, we must make the modification
        // before anything else.
        if (mp != null && thrownObject.getCustomHitPointModifier() != null) {
            // Setup the function to call and run it
            try {
                Method method = Game.class.getMethod(thrownObject.getCustomHitPointModifier(),
                        new Class<?>[] { MissHitPoint.class });
                // The modifier must be a public Game method taking exactly MissHitPoint. Its
                // return value replaces mp. If the call fails, the unmodified mp is kept.
                mp = (MissHitPoint) method.invoke(this, new Object[] { mp });
            } catch (Exception e) {
                Trace.e("OfficeJerk", "Invalid custom hit point modifier "
                        + thrownObject.getCustomHitPointModifier(), e);
            }

            // Reassign the best contact point
            bestContactPoint = mp.position;

        }

        // Do the scaling
        scale *= levelInfo.objectScaleFactor; // object scale factor

        ScaleToAction scaleAction = new ScaleToAction();
        // For example, a very-hard hit with factor 1 and multiplier 1 ends at 0.4 * 0.5 = 0.2.
        scaleAction.setScale(0.4f * scale * thrownObject.getScaleMultiplier());
        scaleAction.setDuration(flightDuration);
        thrownObject.addAction(scaleAction);

        // Taunts
        final String taunt = getTauntToDo();
        Trace.v("TEST", "Has Taunt? " + ((taunt == null) ? "null" : taunt));
        if (!mp.noTaunt && taunt != null && !taunt.equals("")) {
            this.callAfter(flightDuration, new Runnable() {
                @Override
                public void run() {
                    Trace.v("TEST", "playTaunt called with: " + taunt);
                    playTaunt(taunt);
                }
            });
        }
        // Outside the 320 px width the object flies off sideways. A non-TNT sideways miss returns
        // no hit point. TNT keeps its point but loses the area name.
        if ((xr <= 0) || (xr >= 320)) {
            if (missOnScreen(xr, xPointTakeover, mp)) {
                mp = null;
            } else
                mp.areaName = null;
        } else {
            if (bestContactPoint != null) {
                mp = missOffScreen(xPointTakeover, bestContactPoint, veryHardHit, taunt, mp, index);
            }
        }
        // Level index 0 goes behind the foreground layer, and other levels go behind the target
        // layer.
        final Actor beforeActor = getLayer(index == 0 ? GameLayers.FOREGROUND : GameLayers.TARGET);
        Game.this.callAfter(flightDuration * 0.8f, new Runnable() {
            @Override
            public void run() {

                if (thrownObject != null) {
                    Trace.i("Layer", "layer - 1 (missThrow)");
                    thrownObject.remove();
                    stage.getRoot().addActorBefore(beforeActor, thrownObject);
                }
            }
        });

        float scoreModifier = 0.65f;

        // Clears the thrown object 0.65 s after landing, after the landing callbacks scheduled at
        // flightDuration.
        this.callAfter(flightDuration + scoreModifier, new Runnable() {
            @Override
            public void run() {
                // get rid of thrown object
                reset();
            }
        });

        if (targetsHeadTurned && !thrownObject.isPauseFaceHit()) {
            clearTurnActions();
            this.callAfter(flightDuration, new Runnable() {
                @Override
                public void run() {
                    fadeAllFaceTurnOverlays();
                }
            });
            final float animHitTimeOffset = -0.1f;
            // With a 0.5 s flight, the smirk starts at 0.4 s and the head turns back at 0.41 s.
            // The earlier clearTurnActions drops any turn actions still pending.
            this.addTurnAction(flightDuration + animHitTimeOffset, new Runnable() {
                @Override
                public void run() {
                    playFacePlantAnimPausing("smirk_", 3, 0.3f);
                }
            });
            this.addTurnAction(flightDuration - 0.09f, new Runnable() {
                @Override
                public void run() {
                    setTargetsHeadTurned(false, true);
                }
            });
        } else if (targetsHeadTurned) {
            missesSinceHeadTurn++;
        }
        boolean breakSound = false;

        // brokeThisThrow is assigned in missOffScreen, which runs before this check.
        if (brokeThisThrow != null
                && (brokeThisThrow.equals("frame") || brokeThisThrow.equals("window") || brokeThisThrow.equals("picture")))
            breakSound = true;

        boolean mustPlayTV = false;
        if (mp != null && mp.customAction != null && mp.customAction.equals("hitTV")) {
            mustPlayTV = true;
        }

        if (breakSound) {
            this.callAfter(flightDuration, new Runnable() {
                @Override
                public void run() {
                    // Breaking a frame, window or picture adds 5 at landing instead of resetting
                    // the score.
                    updateScore(score + 5);
                }
            });
            currentlyTrying = null;

        } else {
            final boolean isHitTv = mustPlayTV;
            this.callAfter(flightDuration, new Runnable() {

                @Override
                public void run() {
                    // make sure not to zero the score if we're about to
                    // hit tv
                    if (!isHitTv)
                        updateScore(0);
                    if (isWaitingToThrowPaperBack) {
                        isWaitingToThrowPaperBack = false;
                    }
                }
            });
        }
        goingToPlayTV = isGoingToPlayTV(mustPlayTV);

        // Play a voice
        if (RandomUtil.getInstance().getRandomInt(0, 4) == 0 && !thrownObject.isSilenceVoice() && !targetsHeadTurned
                && !goingToPlayTV && taunt == null) {
            // Delay falls between 1.0 and 1.2 s, volume between 0.89 and 0.99, and pitch between
            // 0.8 and 1.2.
            float soundDelay = (float) Math.random();
            soundDelay *= 0.2f;
            soundDelay += 1;

            float volume = (float) Math.random();
            volume *= 0.1f;
            volume += 0.89f;

            playRandomSound(mockSounds, soundDelay, volume,
                    0.8f + ((float) Math.random() * 0.4f));
        }

        thrownObject.play();

        return mp;
    }

    /**
     * Animate a miss that leaves the screen sideways over the desk
     *
     * @return false for TNT, true otherwise
     */
    private boolean missOnScreen(float xray, float xPointTakeover, final MissHitPoint mp) {

        float xFinal;
        if (xray <= 0) {
            // Ends 40 px beyond whichever edge was crossed: -40 on the left or 360 on the right.
            xFinal = -40;
        } else {
            xFinal = 320 + 40;
        }

        // animate (and make the object disappear)
        float yAnim1 = levelInfo.overDeskY - (thrownObject.getHeight() / 2);
        // First half flies to the takeover x over the desk, and second half runs past the desk and
        // off screen.
        float xAnim1 = xPointTakeover;
        MoveToAction moveAnim1 = new MoveToAction();
        moveAnim1.setPosition(xAnim1, yAnim1);
        moveAnim1.setDuration(flightDuration / 2);
        moveAnim1.setInterpolation(Interpolation.pow2In);

        float xAnim2 = xFinal - thrownObject.getWidth() / 2;
        float yAnim2 = levelInfo.pastDeskY - (thrownObject.getHeight() / 2);
        MoveToAction moveAnim2 = new MoveToAction();
        moveAnim2.setPosition(xAnim2, yAnim2);
        moveAnim2.setDuration(flightDuration / 2);
        moveAnim2.setInterpolation(Interpolation.pow2Out);

        SequenceAction actionAnims = new SequenceAction();
        actionAnims.addAction(moveAnim1);
        actionAnims.addAction(moveAnim2);

        thrownObject.addAction(actionAnims);

        // Move to behind target before touching ground
        this.callAfter(flightDuration - 0.05f, new Runnable() {
            @Override
            public void run() {
                Trace.i("Layer", "Before Target (landed on ground)");
                thrownObject.remove();
                stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET), thrownObject);
            }
        });

        hideThrownObjectAfter(flightDuration);

        // TNT is the only object for which the caller keeps the miss hit point.
        return !thrownObject.getName().equals("tnt");
    }

    /**
     * Animate the miss towards the chosen contact point
     *
     * @return the hit point
     */
    private MissHitPoint missOffScreen(final float xray, final PointF bestContactPoint, final boolean veryHardHit,
            final String taunt, MissHitPoint mp, int level) {

        // Handle wall miss
        float xFinal;
        float yFinal;
        float xOffset;
        float yOffset;

        yOffset = thrownObject.getyOffset();
        xOffset = 0;

        HitPoint.ObjectSpecifics specifics = mp.objectSpecifics.get(currentObjectKey);
        if (specifics != null) {
            yOffset += specifics.offset;
        }

        // extra offsets of the hit point, used only once
        xOffset += mp.extraXOffset;
        yOffset += mp.extraYOffset;

        // These extra offsets are consumed by this throw and reset, so the next throw at the same
        // point starts from 0.
        mp.extraXOffset = 0;
        mp.extraYOffset = 0;

        // first half of the flight: a quarter of the way towards the contact point
        xFinal = xray + (bestContactPoint.x - xray) * 0.25f;
        xFinal -= thrownObject.getWidth() / 2;
        yFinal = bestContactPoint.y - (thrownObject.getHeight());

        MoveToAction firstAction = new MoveToAction();
        firstAction.setPosition(xFinal, yFinal);
        firstAction.setDuration(flightDuration / 2);
        firstAction.setInterpolation(Interpolation.pow2Out);

        // second half of the flight ends on the contact point
        float xAnim2 = bestContactPoint.x - (thrownObject.getWidth() / 2);
        xAnim2 += xOffset;
        yFinal = bestContactPoint.y - (thrownObject.getHeight() / 2);
        yFinal += yOffset;

        MoveToAction secondAction = new MoveToAction();
        secondAction.setPosition(xAnim2, yFinal);
        secondAction.setDuration(flightDuration / 2);
        secondAction.setInterpolation(Interpolation.pow2In);

        SequenceAction btnsequenceAction = new SequenceAction();
        btnsequenceAction.addAction(firstAction);
        btnsequenceAction.addAction(secondAction);

        thrownObject.addAction(btnsequenceAction);

        // Objects that stick on hit never bounce, even when the point has a bounce position.
        if (mp.bouncePosition != null && !thrownObject.sticksOnHit())
            runBounceMiss(mp, xOffset, yOffset, taunt);
        else {

            if (veryHardHit) {
                // At flightDuration this runs after the layer move scheduled 0.05 s earlier below,
                // so very-hard hits end up behind the background layer.
                this.callAfter(flightDuration, new Runnable() {
                    @Override
                    public void run() {
                        Trace.i("Layer", "off screen");
                        thrownObject.remove();
                        stage.getRoot().addActorBefore(getLayer(GameLayers.BACKGROUND), thrownObject);
                    }
                });
            }

            landOnGroundAfter(flightDuration, mp, taunt);

            if (!veryHardHit)
                playRandomImpactSound(flightDuration);
        }

        if (mp.resetIdleTimer) {
            // Adds 2 s only when 2 s or less remain: 1.5 becomes 3.5, while 3 is left alone.
            if (timeTillNextIdle <= 2) {
                timeTillNextIdle += 2;
            }
        }

        final Actor beforeActor = getLayer(level == 0 ? GameLayers.FOREGROUND : GameLayers.TARGET);
        this.callAfter(flightDuration - 0.05f, new Runnable() {
            @Override
            public void run() {
                if (thrownObject != null) {
                    Trace.i("Layer", "layer - 1 (missThrow)");
                    thrownObject.remove();
                    stage.getRoot().addActorBefore(beforeActor, thrownObject);
                }
            }
        });

        // End of handling wall miss

        if ((brokeThisThrow = mp.breakName) != null) {

            // Non-paper objects always break the target, and paper breaks it only on allBreak
            // points.
            if (!thrownObject.isPaper() || mp.allBreak) {

                if (brokeThisThrow.equals("window")) {

                    // A window hides the object 0.01 s before it breaks.
                    hideThrownObjectAfter(flightDuration - 0.01f);
                }

                this.callAfter(flightDuration, new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the callback runs, not when it is scheduled.
                        breakObject(brokeThisThrow);
                    }
                });

                // Keep track of how many misses we had since the last
                // break
                missesSinceLastBreak = 0;
            } else {
                brokeThisThrow = null;
                missesSinceLastBreak++;
            }

        } else {
            brokeThisThrow = null;
            missesSinceLastBreak++;
        }

        if (thrownObject.getOverlay("wall") != null && !mp.noOverlay) {
            // We must place an overlay on a wall
            applyWallMissOverlay(mp, bestContactPoint);
        }

        return mp;
    }

    /**
     * If we miss a throw and there's a wall we got to display an animation that imitates the paper
     * (or anything else) getting stuck on the wall.
     */
    private void applyWallMissOverlay(MissHitPoint mp, PointF bestContactPoint) {
        // Use a clone since these may supposedly originate on
        // the point or may come statically from the ThrownObject
        final Overlay newOverlay = new Overlay(thrownObject.getOverlay("wall"));

        // An overlay with its own position uses that position uncentered. Otherwise it is centered
        // on the contact point.
        boolean center = newOverlay.position == null;
        if (!center)
            bestContactPoint = newOverlay.position;

        // Override some parameters depending on the hit point
        PointF offset = null;
        String frames = newOverlay.framesForArea == null ? null : newOverlay.framesForArea
                .get(mp.areaName);
        // The area offset applies only when the area also has its own frames.
        if (frames != null) {
            newOverlay.setFrames(frames);

            // Search for custom offset
            offset = newOverlay.offsetForArea == null ? null : newOverlay.offsetForArea
                    .get(mp.areaName);
            if (offset != null)
                newOverlay.offset = offset;
        }

        // Use the default for the rest of the parameters
        newOverlay.position = bestContactPoint;
        newOverlay.center = center;
        newOverlay.longDuration = true;

        if (!targetsHeadTurned) {
            this.callAfter(flightDuration / 2, new Runnable() {

                @Override
                public void run() {
                    target.clearQueue();
                    target.queue("idle_"); // play an idle

                }
            });
        }

        this.callAfter(flightDuration, new Runnable() {

            @Override
            public void run() {
                applyOverlay(newOverlay);
            }
        });
    }

    private boolean isGoingToPlayTV(boolean mustPlayTV) {
        boolean goingToPlayTV;
        if (mustPlayTV) {
            goingToPlayTV = true;
            // Runs on the stage root 0.4 s from now, independent of flightDuration.
            stage.getRoot().addAction(new DelayedRunnableAction(0.4f, new Runnable() {

                @Override
                public void run() {
                    hitTV();
                }
            }));
        } else {
            goingToPlayTV = false;
        }
        return goingToPlayTV;
    }

    /**
     * Animate a bounce MISS
     */
    private void runBounceMiss(final MissHitPoint mp, final float xOffset, final float yOffset,
            final String taunt) {

        float xFinal;
        float yFinal;
        Trace.v("HP TEST", "CHECK");
        thrownObject.getName();

        // A plain bounce plays one impact at landing and another when the bounce ends. A point
        // with a break name plays only the second one.
        if (mp.breakName == null) {
            playRandomImpactSound(flightDuration);
        } else if (mp.breakName.toLowerCase().contains("monitor")) {

        } else {

        }
        PointF bouncePoint = mp.bouncePosition;

        xFinal = bouncePoint.x;
        xFinal -= thrownObject.getWidth() / 2;
        xFinal += xOffset;

        yFinal = bouncePoint.y;
        yFinal -= thrownObject.getHeight() / 2;

        yFinal += yOffset;

        // The 0.2 s bounce to the bounce position starts when the flight ends.
        thrownObject.addAction(Actions.delay(flightDuration,
                Actions.moveTo(xFinal, yFinal, 0.2f, Interpolation.pow2In)));

        if (mp.fade) {
            this.thrownObject.addAction(new FadeAction(0, 0.3f, flightDuration));
        }

        this.callAfter(flightDuration, new Runnable() {
            @Override
            public void run() {
                thrownObject.setReverse(true);
            }
        });

        // duration of the bounce movement
        final float delay = 0.2f;

        // Landing happens after the bounce, at flightDuration + 0.2 s.
        landOnGroundAfter(flightDuration + delay, mp, taunt);

        this.playRandomImpactSound(flightDuration + delay);

    }

    /**
     * Get possible hits array
     *
     * @return missHitPoints
     */
    private ArrayList<MissHitPoint> getPossibleHits(int index) {
        ArrayList<MissHitPoint> possibleHits = null;
        // One list per level index, and the shown code does not check it for null.
        possibleHits = levelInfo.missHitPoints.get(index);
        return possibleHits;
    }
}
