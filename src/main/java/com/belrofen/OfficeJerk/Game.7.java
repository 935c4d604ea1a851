package com.belrofen.OfficeJerk;
import android.graphics.PointF;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import java.util.ArrayList;

public class Game implements ApplicationListener,
        Target.ReturnedToIdleListener,
        IOfferWallListener,
        IJerkCoinsCurrencyManagerListener,
        IVideoOfferListener {
    private static float flightDuration = 0.5f;
    private final Probability<Boolean> turnAround;
    public int hitsSinceHeadTurn;
    public boolean targetsHeadTurned;
    public MultiAtlasManager currentObjectAtlases;
    public MainStage stage;
    public ThrownObject thrownObject;
    public Target target;
    String currentlyTrying;
    private ArrayList<Button> tryMeButtons;
    private boolean areDizzySpiralsBeingShown;
    private LevelInfo levelInfo;
    private float windSpeed;
    private int score;
    private double timeTillNextIdle;
    private ArrayList<Actor> layers;

    private String currentObjectKey;

    /**
     * Resolves a throw that reaches target column tx on row cursor. It picks a hit point,
     * schedules the flight, hit reactions, score, sounds and the reset, and returns the hit point
     * used. The list for cursor must not be empty, since its middle entry is read first.
     */
    private StrikeHitPoint strikeThrow(float tx, int cursor) {
        ArrayList<StrikeHitPoint> hitPoints = levelInfo.strikeHitPoints.get(cursor);
        // The middle entry is the fallback when no point qualifies, e.g. 5 points gives index 2
        // and 4 points also gives index 2.
        int hpI = (int) (hitPoints.size() / 2.0f);

        PointF pointF = new PointF();
        pointF.set(hitPoints.get(hpI).position);
        float bestFitHorizontalDistanceRatio = 0;

        StrikeHitPoint hp = hitPoints.get(hpI);
        // List order matters: the first point that passes the wind, distance and ignore checks
        // wins, and later points are never looked at.
        for (StrikeHitPoint strikeHitPoint : hitPoints) {
            PointF hitPoint = strikeHitPoint.position;
            float candidateHorizontalDistance = Math.abs(hitPoint.x - tx);

            // A point counts as ignored only when it has an entry for the current object key with
            // ignored set.
            boolean isIgnored = strikeHitPoint.objectSpecifics.get(currentObjectKey) != null && strikeHitPoint.objectSpecifics.get(currentObjectKey).ignored;

            //Check to make sure it qualifies by Wind Minimum
            if (windSpeed >= strikeHitPoint.minWind &&
                    windSpeed <= strikeHitPoint.maxWind &&
                    candidateHorizontalDistance >= strikeHitPoint.minXOffset &&
                    !isIgnored) {

                // The ratio measures distance against minXOffset, e.g. 26 / 20 = 1.3, which still
                // counts as a close hit below. When no point qualifies, the ratio stays 0.
                if (strikeHitPoint.minXOffset == 0) {
                    //If we're perfect 0 must be calculated to avoid Divide by 0
                    bestFitHorizontalDistanceRatio = 0;
                } else {
                    //If we're not perfect, this is how close we are in relation to the minXOFFSET
                    bestFitHorizontalDistanceRatio = candidateHorizontalDistance / strikeHitPoint.minXOffset;

                }
                pointF.set(hitPoint);
                hp = strikeHitPoint;
                break;
            }
        }

        if (hp != null && thrownObject.getCustomHitPointModifier() != null) {
            try {
                // The modifier names a public method of Game that takes a StrikeHitPoint and
                // returns one, looked up by reflection. If the lookup or call fails, the error is
                // logged and hp is kept.
                hp = (StrikeHitPoint) Game.class.getMethod(thrownObject.getCustomHitPointModifier(), StrikeHitPoint.class).invoke(this, hp);
            } catch (Exception e) {// catches ANY exception
                Trace.e("OfficeJerk", "Invalid custom hit point modifier " + thrownObject.getCustomHitPointModifier(), e);
            }
            pointF.set(hp.position);
        }

        // A turned head replaces whatever point was picked with the level's face hit point,
        // whatever the wind or distance.
        if (targetsHeadTurned) {
            hp = levelInfo.faceHitPoint;
            if (hp != null && thrownObject.getCustomHitPointModifier() != null) {
                try {
                    hp = (StrikeHitPoint) Game.class.getMethod(thrownObject.getCustomHitPointModifier(), StrikeHitPoint.class).invoke(this, hp);

                } catch (Exception e) {// catches ANY exception
                    Trace.e("OfficeJerk", "Invalid custom hit point modifier " + thrownObject.getCustomHitPointModifier(), e);
                }
            }
            pointF.set(hp.position);
        }

        // The extra offsets move only the landing point. The chosen hit point's position is left
        // as it is.
        pointF.x += hp.extraXOffset;
        pointF.y += hp.extraYOffset;

        Overlay ol = getOverlay(cursor, hp);
        if (hp.noOverlay) {
            ol = null;
        }
        if (ol != null) {
            // A shown overlay leaves at least 3 seconds before the next idle, e.g. 1.5 becomes
            // 4.5, while 3.2 stays as it is.
            if (timeTillNextIdle < 3) {
                timeTillNextIdle += 3;
            }
        }

        // used to determine what animation we should play
        String animName = null;
        // Gore objects always use hitAnimation. Otherwise a ratio up to 1.3 picks the lighter
        // animation.
        if (thrownObject != null && thrownObject.hasGore()) {
            animName = hp.hitAnimation;
        } else if (thrownObject != null && thrownObject.isPaper()) {
            if (bestFitHorizontalDistanceRatio <= 1.3) {
                animName = hp.paperHitAnimation;
            } else {
                animName = hp.medHitAnimation;
            }
        } else {
            if (bestFitHorizontalDistanceRatio <= 1.3) {
                animName = hp.medHitAnimation;
            } else {
                animName = hp.hitAnimation;
            }
        }

        // Side hits play the object's own frames followed by its extension frames. Left hits are
        // mirrored by a negative x scale.
        if ((hp.isLeft || hp.isRight) && thrownObject != null && thrownObject.getExtFramesPrefix() != null) {
            Array regions = currentObjectAtlases.findRegions(thrownObject.getExtFramesPrefix());
            int frameCount = thrownObject.getAnimation().getFrames().length + regions.size;
            TextureRegion[] frames = new TextureRegion[frameCount];
            for (int i = 0; i < thrownObject.getAnimation().getFrames().length; i++) {
                TextureRegion frame = thrownObject.getAnimation().getFrame(i);
                frames[i] = frame;
            }
            for (int i = 0; i < regions.size; i++) {
                TextureRegion frame = (TextureRegion) regions.get(i);
                frames[i + thrownObject.getAnimation().getFrames().length] = frame;
            }
            Animation leftRandomAnimation = new Animation(0.023809524f, frames);
            thrownObject.setTempAnimation(leftRandomAnimation);
            if (hp.isLeft) {
                thrownObject.setScaleX(-1);
            }
        }

        /**
         * Set Up the Object Movement
         */
        float x1 = tx - thrownObject.getWidth() / 2;
        // The flight has two halves. The first half eases out toward column tx with the object's
        // bottom at the hit height, and the second half eases in to centre the object on the hit
        // point. Each half takes flightDuration / 2.
        float y1 = pointF.y - thrownObject.getHeight();

        MoveToAction firstMoveToAction = new MoveToAction();
        firstMoveToAction.setPosition(x1, y1);
        firstMoveToAction.setDuration(flightDuration / 2);
        firstMoveToAction.setInterpolation(Interpolation.pow2Out);

        float x2 = pointF.x - thrownObject.getWidth() / 2;
        float y2 = pointF.y - thrownObject.getHeight() / 2;
        MoveToAction secondMoveToAction = new MoveToAction();
        secondMoveToAction.setPosition(x2, y2);
        secondMoveToAction.setDuration(flightDuration / 2);
        secondMoveToAction.setInterpolation(Interpolation.pow2In);

        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(firstMoveToAction);
        sequenceAction.addAction(secondMoveToAction);
        ParallelAction actions = new ParallelAction();
        actions.addAction(sequenceAction);

        float parallaxLevelOffset = 0.4f;
        // The object shrinks or grows over the whole flight to 0.4 times the level factor times
        // the object multiplier, e.g. 0.4 * 1.5 * 2 = 1.2.
        float sx = parallaxLevelOffset * levelInfo.objectScaleFactor;
        sx *= thrownObject.getScaleMultiplier();
        ScaleToAction sc = new ScaleToAction();
        sc.setScale(sx);
        sc.setDuration(flightDuration);
        actions.addAction(sc);

        thrownObject.addAction(actions);

        /**
         * Hit Animations
         */
        boolean animShown = false;
        // animShown only blocks the face hit animation further down.
        if (targetsHeadTurned && hitsSinceHeadTurn == 1 && thrownObject.isNo2ndFaceHitAnimation()) {
            animShown = true;
        }
        if (hp.forceIgnoreHitAnimation) animShown = true;
        // objects that don't stick bounce off the wall
        if (thrownObject == null || thrownObject.sticksOnHit()) {
            landOnGroundAfter(flightDuration, hp, null);
        } else {
            // make the object seem to bounce off the wall
            callAfter(flightDuration, new Runnable() {
                @Override
                public void run() {
                    if (thrownObject != null) {
                        thrownObject.setReverse(true);
                    }
                }
            });

            // shifting this hit point because of a bouncing object
            PointF hitPoint = hp.bouncePosition;

            // The bounce lands at bouncePosition plus the extra offsets. The offsets are then
            // zeroed on hp itself, so later throws that resolve to this same point start with no
            // extra offset.
            float finalX = (hitPoint.x - thrownObject.getWidth() / 2) + hp.extraXOffset;
            float finalY = ((hitPoint.y - thrownObject.getHeight() / 2) + thrownObject.getyOffset()) + hp.extraYOffset;
            hp.extraXOffset = 0;
            hp.extraYOffset = 0;

            float duration = 0.4f;
            Interpolation ip2in = Interpolation.pow2In;
            // The fall starts once the flight ends and lasts 0.4 s. The landing call below is
            // timed to match, e.g. 0.5 + 0.4 = 0.9 s.
            thrownObject.addAction(Actions.delay(flightDuration, Actions.moveTo(finalX, finalY, duration, ip2in)));

            // when the object hits the ground
            landOnGroundAfter(flightDuration + duration, hp, null);
        }

        /**
         * Animation Function Closures
         */
        final int pts = hp.points;
        // With a shoulder overlay the head turn waits one extra second, e.g. it comes at 0.5 + 0.2
        // + 1 = 1.7 s instead of 0.7 s.
        float timeToOffset = 1.0f;
        // extra delay before the throw is reset
        float resetDelayOffset = 0.0f;
        // There are three outcomes: shoulder (row 1), face (head turned) and back (row 0). Any
        // other row with the head not turned gets only the reset and sounds below.
        if (cursor == 1 && !targetsHeadTurned) {
            boolean defaultX;
            PointF pf;
            if (ol != null) {
                if (ol.position != null) {
                    defaultX = false;
                    pf = ol.position;
                } else {
                    defaultX = true;
                    pf = pointF;
                }
                // Position and centering are set on a new Overlay built from ol, not on the
                // overlay held by the object.
                Overlay newOl = new Overlay(ol);
                newOl.position = pf;
                // An overlay without its own position is centred on the hit point.
                newOl.center = defaultX;

                callAfter(flightDuration, new Runnable() {
                    public void run() {
                        applyOverlay(newOl);
                    }
                });
            } else {
                timeToOffset = 0;
            }

            if (thrownObject != null && !thrownObject.isNoHitAnimation()) {
                addTurnAction(flightDuration, new Runnable() {
                    @Override
                    public void run() {
                        target.clearQueue();
                        target.queue("shoulderHit_");
                    }
                });
                fadeAllFaceTurnOverlays();
            }
            callAfter(flightDuration - 0.10f + timeToOffset, new Runnable() {
                public void run() {
                    fadeAllFaceTurnOverlays();
                }
            });
            float headTurnHit = 0.2f;

            // The head does not turn while dizzy spirals are shown.
            if (!areDizzySpiralsBeingShown) {
                addTurnAction(flightDuration + headTurnHit + timeToOffset, new Runnable() {
                    @Override
                    public void run() {
                        setTargetsHeadTurned(true);
                    }
                });
            }

            StatsTracking.trackThrowOutcome("shoulder");

            // score the hit
            callAfter(flightDuration, new Runnable() {
                public void run() {
                    updateScore(score + pts);
                    DailyChallengeManager.getInstance(Game.this).achievementUnlocked(DailyChallengeManager.INTERNAL.SHOULDER_HIT.getName());
                }
            });

        }

        // head turn hits
        else if (targetsHeadTurned) {
            // Pending turn actions from earlier hits are dropped so they cannot act on the head
            // during this face hit.
            clearTurnActions();

            // add some blood
            if (thrownObject != null && thrownObject.hasGore() && hp.bloodName != null) {
                final String name = hp.bloodName;

                float alterFlightDuration = 0.08f;
                callAfter(flightDuration + alterFlightDuration, new Runnable() {
                    public void run() {
                        playBloodAnimation(name);
                    }
                });
            }

            // if our person is being hit, show the overlay
            if (ol != null) {

                boolean defaultX;
                PointF pf;
                if (ol.position == null) {
                    defaultX = true;
                    pf = pointF;
                } else {
                    defaultX = false;
                    pf = ol.position;
                }

                Overlay newOl = new Overlay(ol);
                newOl.position = pf;
                newOl.center = defaultX;
                callAfter(flightDuration, new Runnable() {
                    public void run() {
                        applyOverlay(newOl);
                    }
                });


                float time;
                float headReturnTime;
                // The first face hit with a pause object holds the head for 4 s, giving a return
                // at 0.5 - 0.2 + 4 = 4.3 s; other hits return at 1.3 s. Overlays fade 0.2 s before
                // that.
                if (thrownObject != null && thrownObject.isPauseFaceHit() && hitsSinceHeadTurn == 0) {
                    time = 4.0f;
                    headReturnTime = flightDuration - 0.2f + time;
                } else {
                    time = 1.0f;
                    headReturnTime = flightDuration - 0.2f + time;
                    if (thrownObject != null && thrownObject.isPauseFaceHit()) {
                        callAfter(flightDuration + 0.1f, new Runnable() {
                            @Override
                            public void run() {
                                Game.this.playRandomAnnoyedSound();
                            }
                        });
                    }
                }

                addTurnAction(headReturnTime - 0.2f, new Runnable() {
                    @Override
                    public void run() {
                        fadeAllFaceTurnOverlays();
                    }
                });

                addTurnAction(headReturnTime, new Runnable() {
                    @Override
                    public void run() {
                        setTargetsHeadTurned(false, false);
                    }
                });
            }

            // This is counted only after the pause check above and the animShown check, so a count
            // of 0 there means the first face hit since the turn.
            hitsSinceHeadTurn++;
            float headFlyDuration = 0.72727275f;

            if (thrownObject != null && !thrownObject.isNoHitAnimation() && !animShown) {
                boolean isPaper = thrownObject.isPaperFaceHit() || thrownObject.isPaper();
                // Paper-like hits pick the side opposite the wind, so positive wind plays the left
                // animation.
                boolean isWindRight = windSpeed > 0;

                String faceHitAnim;
                if (isPaper) {
                    if (isWindRight) {
                        faceHitAnim = "lightLeftFaceHit_";
                    } else {
                        faceHitAnim = "lightRightFaceHit_";
                    }
                } else {
                    faceHitAnim = "heavyFaceHit_";
                }
                float headPlaceOnGround = flightDuration;

                //we playin paper or playin light?
                boolean doPause = false;
                if (thrownObject.isPaper() || isPaper) {
                    doPause = true;
                } else {
                    // Heavy hits plant the face 0.3 s earlier and add no extra delay before the
                    // reset.
                    headPlaceOnGround -= 0.3f;
                    headFlyDuration = 0f;
                }

                if (!thrownObject.isPauseFaceHit()) {
                    if (!doPause) {
                        final String animToPlay = faceHitAnim;
                        addTurnAction(headPlaceOnGround, new Runnable() {
                            @Override
                            public void run() {
                                playFacePlantAnim(animToPlay);
                            }
                        });

                        addTurnAction(flightDuration + headFlyDuration, new Runnable() {
                            @Override
                            public void run() {
                                setTargetsHeadTurned(false, true);
                            }
                        });

                    } else {
                        final String animToPlay = faceHitAnim;
                        addTurnAction(headPlaceOnGround, new Runnable() {
                            @Override
                            public void run() {
                                playFacePlantAnim(animToPlay);
                                target.queue("headTurn_", 4);
                                setTargetsHeadTurned(false, true);
                                fadeAllFaceTurnOverlays();
                            }
                        });
                    }
                } else {
                    final String animToPlay = faceHitAnim;
                    addTurnAction(headPlaceOnGround, new Runnable() {
                        @Override
                        public void run() {
                            playFacePlantAnim(animToPlay, 6);
                        }
                    });
                }
                fadeAllFaceTurnOverlays();
                // Paper-like face hits push the reset back by headFlyDuration.
                resetDelayOffset = headFlyDuration;
            }

            callAfter(flightDuration, new Runnable() {
                public void run() {
                    updateScore(score + pts);
                }
            });
        }

        // backhit
        else if (cursor == 0 && !targetsHeadTurned) {

            float turnOnDelay = 0.0f;
            if (ol != null) {
                boolean defaultX;
                PointF pf;
                if (ol.position == null) {
                    defaultX = true;
                    pf = pointF;
                } else {
                    defaultX = false;
                    pf = ol.position;
                }

                Overlay newOl = new Overlay(ol);
                newOl.position = pf;
                newOl.center = defaultX;
                // With a back overlay any turn-around waits 3 s more, so the overlay is seen
                // first.
                turnOnDelay = 3.0F;
                callAfter(flightDuration, new Runnable() {
                    public void run() {
                        applyOverlay(newOl);
                    }
                });
            }

            if (thrownObject != null && !thrownObject.isNoHitAnimation()) {
                if (animName != null) {

                    final String animToPlay = animName;
                    addTurnAction(flightDuration, new Runnable() {
                        @Override
                        public void run() {
                            playFacePlantAnim(animToPlay);
                        }
                    });
                }
                fadeAllFaceTurnOverlays();

            } else if (!hp.doRare) {

                addTurnAction(flightDuration, new Runnable() {
                    @Override
                    public void run() {
                        target.clearQueue();
                        target.queue("idle_");
                    }
                });
            }
            callAfter(flightDuration, new Runnable() {
                public void run() {
                    updateScore(score + pts);
                }
            });

            // The random roll decides whether a back hit makes the target turn around. With an
            // overlay, the reset waits 2.5 s longer.
            if (turnAround.roll()) {
                addTurnAction(flightDuration + turnOnDelay, new Runnable() {
                    @Override
                    public void run() {
                        fadeAllFaceTurnOverlays();
                    }
                });
                addTurnAction(flightDuration + 0.1f + turnOnDelay, new Runnable() {
                    @Override
                    public void run() {
                        setTargetsHeadTurned(true);
                    }
                });

                if (ol != null) {
                    resetDelayOffset = 2.5f;
                }
            }
        }

        float collideDelay = 2.0f;
        // Every throw ends in reset, e.g. 0.5 + 2 + 0.727 = about 3.23 s after a paper face hit.
        callAfter(flightDuration + collideDelay + resetDelayOffset, new Runnable() {
            public void run() {
                reset();
            }
        });


        // get sounds for this hit
        if (thrownObject != null && thrownObject.getHitSounds() != null && !hp.forceIgnoreHitAnimation) {

            //Randomly modulate pitch between 0.9 and 1.1
            //Randomly modulate volume between 0.89 and 0.99
            float volume = (float) Math.random() * (.10f) + .89f;
            float pitch = (float) Math.random() * (.20f) + .90f;

            // Back and face hits prefer the head sounds. soundOverride is used only when those do
            // not apply.
            if ((cursor == 0 || targetsHeadTurned) && (thrownObject.getHeadHitSounds() != null)) {
                playRandomSound(thrownObject.getHeadHitSounds(), flightDuration, volume, pitch);
            } else {
                if (hp.soundOverride != null) {
                    playSound(hp.soundOverride, flightDuration, volume, pitch);
                } else if (thrownObject.getHitSounds() != null) {
                    playRandomSound(thrownObject.getHitSounds(), flightDuration, volume, pitch);
                }
            }
        }

        // voice with hit
        float delay = 0.05f;
        float delayedFlightDuration = flightDuration + delay;

        // Voice plays only for the first two hits since the head turned, and never for the "pie"
        // object.
        if (thrownObject != null && !thrownObject.isSilenceVoice() && hitsSinceHeadTurn < 2 && !currentObjectKey.equals("pie")) {
            if (!hp.forceIgnoreHitAnimation) {
                if (!targetsHeadTurned && !thrownObject.hasGore()) {
                    // Plain hits on an unturned head speak about 60% of the time. Face and gore
                    // hits always speak.
                    if ((double) Math.random() * 10.0 <= 6.0) {
                        if (thrownObject.isPaper()) {
                            playPaperHitVoiceSound(delayedFlightDuration);
                        } else {
                            playHitVoiceSound(delayedFlightDuration);
                        }
                    }
                } else {
                    if (thrownObject.isPaper()) {
                        playPaperHitVoiceSound(delayedFlightDuration);
                    } else {
                        playHeavyHitVoiceSound(delayedFlightDuration);
                    }
                }
            }
        }

        // move the object behind the front layer at a specific time
        callAfter(flightDuration / 2 - 0.05f, new Runnable() {
            // At 0.2 s with the default duration, the object moves just in front of the last layer
            // so the front layer draws over it. It is removed first because an actor has a single
            // parent.
            public void run() {
                if (thrownObject != null) {
                    thrownObject.remove();
                    stage.getRoot().addActorBefore(layers.get(layers.size() - 1), thrownObject);
                }
            }
        });
        if (thrownObject != null) {
            thrownObject.play();
        }

        // Clearing this lets showTryMe offer a button again.
        currentlyTrying = null;

        return hp;
    }

    /**
     * Overlays are checked in a fixed order: shoulder, then face, then back. The left and right
     * overlays are used only for back hits on side points. The result is null when nothing
     * matches.
     */
    private Overlay getOverlay(int cursor, StrikeHitPoint hp) {
        Overlay ol;
        if (thrownObject.getOverlay("shoulder") != null && cursor == 1 && !targetsHeadTurned) {
            ol = thrownObject.getOverlay("shoulder");
        } else if (thrownObject.getOverlay("face") != null && targetsHeadTurned) {
            ol = thrownObject.getOverlay("face");
        } else if (thrownObject.getOverlay("back") != null && cursor == 0 && !targetsHeadTurned) {
            if (hp.isRight && thrownObject.getOverlay("right") != null) {
                ol = thrownObject.getOverlay("right");
            } else if (hp.isLeft && thrownObject.getOverlay("left") != null) {
                ol = thrownObject.getOverlay("left");
            } else {
                ol = thrownObject.getOverlay("back");
            }
        } else {
            ol = null;
        }
        return ol;
    }

    /**
     * Shows one random try-me button only when nothing is being tried. All buttons are hidden
     * again after 16 s.
     */
    private void showTryMe() {
        if (tryMeButtons.size() > 0 && currentlyTrying == null) {
            Button b = RandomUtil.getInstance().pickRandomButton(tryMeButtons);
            b.setDisabled(false);
            b.setVisible(true);
            b.addAction(new AlphaLoopAction(0.5f, 0.25f, 0f, 0.25f));
            callAfter(16.0f, new Runnable() {
                @Override
                public void run() {
                    Game.this.hideTryMe();
                }
            });
        }
    }

    /**
     * Hides and disables every try-me button and stops its fading loop.
     */
    private void hideTryMe() {
        for (Button b : tryMeButtons) {
            b.setVisible(false);
            b.setDisabled(true);
            b.clearActions();
        }
    }
}
