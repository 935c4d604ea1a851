package com.belrofen.OfficeJerk;
import android.graphics.PointF;
import android.os.Handler;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.objects.LUABase;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import java.util.ArrayList;
import java.util.Map;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener, IJerkCoinsCurrencyManagerListener, IVideoOfferListener {
    public AchievementTracker achievements;
    public boolean isWaitingToThrowPaperBack;
    public Music currentFlightSound;
    public MultiAtlasManager currentObjectAtlases;
    public Preferences prefs;
    public Group scoreGroup;
    public SoundEffectsPlayer soundEffectsPlayer;
    public MainStage stage;
    public boolean targetsHeadTurned;
    public Image throwMeImage;
    public ThrownObject thrownObject;
    public MovieClip thrownObjectIdleAnimation;
    public TouchHandler touchHandler;
    public WindSpeedIndicator windIndicator;
    public String objBeforeTryingSquid;
    Map<String, Map<String, Object>> otherObjects;
    String currentlyTrying;
    long lastObjectSwitch;
    String tempCurrentObjectKey;
    /**
     * An item counts as unlocked when it is listed in possibleItems and its requiredProduct is
     * missing, empty, or set true in prefs.
     */
    boolean objectIsUnlocked(String key) {
        if (possibleItems.contains(key)) {
            int location = possibleItems.indexOf(key);
            if (location >= 0) {
                key = possibleItems.get(location);
                Map<String, Object> dictionary = otherObjects.get(key);
                String requiredProduct = (String) dictionary.get("requiredProduct");
                if (requiredProduct == null || requiredProduct.length() == 0
                        || prefs.getBoolean(requiredProduct)) {
                    return true;
                }
            }
        }
        return false;
    }
    private static String[] painSounds;
    private static String[] annoyedSounds;
    private static boolean allowHighResImages;
    private static float flightDuration = 0.5f;
    private LevelInfo levelInfo;
    private MovieClip fan;
    private ArrayList<String> possibleItems;
    private Handler scoreboardTextVisibilityHandler;
    private LUABase currentController;
    private String currentObjectKey;
    private Handler forceHeadTurnFromRed;
    private int throwsSinceLastSquidPopup;
    private int throwsTillNextTryMe;
    private boolean loadingNewFrames;
    private String objectBeforeTryMe;
    private float windSpeed;
    private String brokeThisThrow;
    private double timeTillNextIdle;
    private boolean readyForThrow;
    /**
     * Two random factors are passed, one in 0.89..0.99 and one in 0.9..1.1, so repeated voices
     * vary slightly.
     */
    private void playHeavyHitVoiceSound(float delay) {
        playRandomSound(painSounds, delay, (float) Math.random() * 0.1f + 0.89f, ((float) Math
                .random() * 0.2f) + 0.9f);
    }

    private void playHitVoiceSound(float delay) {
        playRandomSound(painSounds, delay, (float) Math.random() * 0.1f + 0.89f, ((float) Math
                .random() * 0.2f) + 0.9f);
    }

    private void playPaperHitVoiceSound(float delay) {
        playRandomSound(annoyedSounds, delay, (float) Math.random() * 0.1f + 0.89f, ((float) Math
                .random() * 0.2f) + 0.9f);
    }

    /**
     * Records the item on trial and the object it replaces. The object is reset only if it is at
     * home, so a flying throw is not cut short. The targets' heads are turned toward the player if
     * not already.
     */
    private void tryObject(Button button) {
        currentlyTrying = null;
        objectBeforeTryMe = null;
        currentlyTrying = button.getName();
        objectBeforeTryMe = thrownObject.getName();
        button.setVisible(false);
        if (thrownObject.isAtHome()) {
            reset();
        }
        if (!targetsHeadTurned) {
            setTargetsHeadTurned(true, false);
            fadeAllFaceTurnOverlays();
        }
    }

    protected boolean hasMetSwitchDelay() {
        long currentTime = System.currentTimeMillis();
        // The absolute difference keeps a backwards clock change from blocking switches for good.
        return Math.abs(currentTime - lastObjectSwitch) >= 500;
    }

    void switchObject() {
        switchObject(false);
    }

    /**
     * Switching is refused while a video tab is closing (that input is used up), while frames
     * load, during a throw, while the object is away from home, and within 500 ms of the last
     * switch.
     */
    void switchObject(boolean backwards) {
        final boolean scrollDown = backwards;
        if (closeVideoTabIfOpen()) {
            return;
        }

        if (loadingNewFrames) {
            return;
        }
        if (touchHandler.isThrowing()) {
            return;
        }
        if ((thrownObject != null) && !thrownObject.isFlying() && thrownObject.isAtHome()) {
            if (!hasMetSwitchDelay()) {
                return;
            }

            if (throwMeImage != null) {
                throwMeImage.remove();
                throwMeImage = null;
            }
            ArrayList<String> tempObjects = new ArrayList<String>(possibleItems);
            String nextObjectKey = null;
            ArrayList<ShelfItems> usableItems = new ArrayList<ShelfItems>();
            // Only shelf items that are in possibleItems, challenge-unlocked, allowed and not
            // hidden are candidates, taken in ShelfItems order.
            for (ShelfItems item : ShelfItems.values()) {
                if (tempObjects.contains(item.getName())
                        && isItemChallengeUnlocked(item, false)
                        && item.isAllowed() && !item.isHiddenFromShelf()) {
                    usableItems.add(item);
                }
            }
            ShelfItems currentItem = ShelfItems.getItem(currentObjectKey);
            if (usableItems.size() > 0) {
                if (usableItems.contains(currentItem)) {
                    int location = usableItems.indexOf(currentItem);
                    ShelfItems nextObject = usableItems.get(getNextItemIndex(scrollDown, usableItems.size(), location));
                    nextObjectKey = nextObject.getName();
                } else {
                    // If the current item is not a candidate, the object used before trying the
                    // squid is restored when it is still a candidate. Otherwise the key stays the
                    // same, and setThrownObjectByKey does nothing.
                    if (objBeforeTryingSquid != null && usableItems.contains(ShelfItems.getItem(objBeforeTryingSquid))) {
                        nextObjectKey = objBeforeTryingSquid;
                    }
                }
            }
            if (nextObjectKey ==null)
            {
                nextObjectKey=currentObjectKey;
            }
            setThrownObjectByKey(nextObjectKey, true);
            currentlyTrying = null;
            objectBeforeTryMe = null;
        }
    }

    public void setThrownObjectByItem(ShelfItems item, boolean useInterstitial) {
        String itemCode = item.getName();
        setThrownObjectByKey(itemCode, useInterstitial);
    }

    /**
     * Reselecting the current key returns at once. If the object's frames are not in the loaded
     * atlases, this returns early and is called again once they load. On that second call
     * currentObjectKey is already null, so it gets past this check.
     */
    public void setThrownObjectByKey(final String key, final boolean useInterstitial) {
        if ((currentObjectKey != null) && currentObjectKey.equals(key)) {
            return;
        }

        if (currentController != null) {
            currentController.reset(this);
            currentController.dispose(this);
            currentController = null;
        }

        // A pending paper-back throw is cancelled by forcing the head turn, so it does not fire at
        // the new object.
        if (isWaitingToThrowPaperBack) {
            forceHeadTurnFromRed.sendEmptyMessage(0);
        }

        readyForThrow = false;
        Map<String, Object> data = otherObjects.get(key);
        if ((thrownObject != null) && (thrownObject.getIdleFrameAnimation() != null)) {
            thrownObject.getIdleFrameAnimation().remove();
        }
        // Leaving the scoreboard hides its text (message 0) and makes scoreGroup transparent. Both
        // are shown again near the end of a successful switch.
        if (currentObjectKey != null) {
            if (currentObjectKey.equals("scoreboard")) {
                scoreboardTextVisibilityHandler.sendEmptyMessage(0);
                scoreGroup.getColor().a = 0;
            }
            if (thrownObject != null) {
                thrownObject.remove();
            }
            thrownObject = null;
            // Holds the outgoing key while new frames load. It is cleared once the new object is
            // set up.
            tempCurrentObjectKey = currentObjectKey;
            currentObjectKey = null;
        }
        if (thrownObjectIdleAnimation != null) {
            thrownObjectIdleAnimation.remove();
            thrownObjectIdleAnimation = null;
        }
        clearIdleObjectStream();
        if (data == null) {
            Trace.e("Set Thrown Object", key + " has no data.");
            return;
        }
        String framesKey = (String) data.get("framesPrefix");
        Array<AtlasRegion> objectFrames = null;
        if (currentObjectAtlases != null) {
            objectFrames = currentObjectAtlases.findRegions(framesKey);
        }
        // The old atlases are freed after a delay of 4, giving actors that still use their regions
        // time to be removed. loadingNewFrames blocks switchObject until addToCurrentObjectManager
        // clears it.
        if ((objectFrames == null) || (objectFrames.size == 0)) {
            if (currentObjectAtlases != null) {
                final MultiAtlasManager oldAtlases = currentObjectAtlases;
                // free up memory
                callAfter(4, new Runnable() {
                    @Override
                    public void run() {
                        oldAtlases.dispose();

                    }
                });
                currentObjectAtlases = null;
            }
            loadingNewFrames = true;
            callAfter(1, new Runnable() {
                @Override
                public void run() {
                    loadNewFrames(key, useInterstitial);
                }
            });
            return;
        }
        // From here the key is committed. Loading item sounds may fail without stopping the
        // switch.
        this.currentObjectKey = key;
        tempCurrentObjectKey = null;
        try {
            loadItemSounds(key);
        } catch (Exception ex) {
            Trace.e("OfficeJerk", "Failed to load object sounds");
            ex.printStackTrace();
        }

        // Reverse frames are appended after the forward frames in the same array.
        String reverseFramesKey = (String) data.get("reverseFramesPrefix");
        if (reverseFramesKey != null) {
            Array<AtlasRegion> reverseFrames = currentObjectAtlases.findRegions(reverseFramesKey);
            objectFrames.addAll(reverseFrames);
        }
        thrownObject = ThrownObject.buildFromDictionary(this, key, data, objectFrames);
        thrownObject.resetToHomePosition();
        currentController = getControllerByKey(key);
        if (currentController == null) {
            Trace.e("OfficeJerk", "Unable to find correct controller, unable to continue");
        }

        if (currentController != null) {
            currentController.setup(this);
        }
        String idleFramesKey = thrownObject.getIdleFramesPrefix();
        // While an idle clip plays, the object itself is invisible (alpha 0). A throw makes it
        // visible again. An idle FPS of 0 or less falls back to 30 fps.
        if ((idleFramesKey != null) && !idleFramesKey.equals("")) {
            thrownObject.getColor().a = 0;
            float framesDuration = thrownObject.getIdleFPS() > 0 ? (1.0f / (float) thrownObject.getIdleFPS())
                    : (1.0f / 30.0f);
            MovieClip mc = new MovieClip(new Animation(framesDuration, currentObjectAtlases.findRegions(idleFramesKey)));
            mc.setX(thrownObject.getX() + 15);
            mc.setY(thrownObject.getY() + 10);
            mc.setLoop(true);
            mc.play();
            thrownObject.setIdleFrameAnimation(mc);
            stage.getRoot().addActor(mc);
            checkFanFlip();
        }
        stage.addActor(thrownObject);
        if (throwMeImage != null) {
            throwMeImage.remove();
            stage.addActor(throwMeImage);
        }
        windIndicator.updateForWindSpeed(windSpeed
                * thrownObject.getWindDisplayMultiplier());
        String switchSound = (String) data.get("switchSound");
        if (switchSound != null) {
            soundEffectsPlayer.play(switchSound, 0.9f);
        }
        String btnAnimNameKey = (String) data.get("idleAnimation");
        // There are three timing rules. With no per-frame durations the clip runs at 15 fps. If
        // the number of durations differs from the number of regions, it runs at 7.5 fps.
        // Otherwise each frame gets its own duration, overriding the 12.5 fps base.
        if (btnAnimNameKey != null) {
            MovieClip mc;
            ArrayList<Float> frameDurations = thrownObject
                    .getIdleAnimationFrameDurations();
            if ((frameDurations == null) || frameDurations.isEmpty() || (frameDurations.size() <= 0)) {
                mc = new MovieClip(new Animation(1f / 15.0f,
                        currentObjectAtlases.findRegions(btnAnimNameKey)));
            } else {

                Array<AtlasRegion> regions = currentObjectAtlases.findRegions(btnAnimNameKey);
                if (regions.size != frameDurations.size()) {
                    mc = new MovieClip(new Animation(1f / 7.5f,
                            currentObjectAtlases.findRegions(btnAnimNameKey)));
                } else {
                    final float FPS = 12.5f;
                    Animation anim = new Animation(1f / FPS,
                            currentObjectAtlases.findRegions(btnAnimNameKey));

                    for (int i = 0; i < frameDurations.size(); i++) {
                        anim.setFrameDuration(i, frameDurations.get(i));
                    }
                    mc = new MovieClip(anim);
                }
            }
            thrownObjectIdleAnimation = mc;
            // Added before thrownObject so the clip draws behind it.
            stage.getRoot()
                    .addActorBefore(thrownObject, thrownObjectIdleAnimation);

            PointF idleAnimCenterPt = Util.pointFromString((String) data
                    .get("idleAnimationCenter"));

            // Positions the clip so its centre sits on idleAnimationCenter. For example, a centre
            // of (100, 50) with a 40x20 clip puts it at (80, 40).
            float left = idleAnimCenterPt.x - thrownObjectIdleAnimation.getWidth() / 2;
            float bottom = idleAnimCenterPt.y - thrownObjectIdleAnimation.getHeight() / 2;
            thrownObjectIdleAnimation.setX(left);
            thrownObjectIdleAnimation.setY(bottom);
            thrownObjectIdleAnimation.setLoop(true);
            thrownObjectIdleAnimation.play();
        }
        loadIdleObjectStream((String) data.get("idleAnimationSound"));
        // Throws stay blocked for a short delay after the switch.
        callAfter(1, new Runnable() {
            @Override
            public void run() {
                readyForThrow = true;
            }
        });
        fan.setVisible(true);
        loadTryMeFanWind();
        if (key.equals("scoreboard")) {
            updateScoreboardSprites(true);
        } else {
            updateScoreboardSprites(false);
        }
        scoreboardTextVisibilityHandler.sendEmptyMessage(1);
        scoreGroup.getColor().a = 1;
        if (useInterstitial) {
            runIntersticialCheck(false);
        }
    }

    private void loadNewFrames(final String key, final boolean useInterstitial) {

        // Atlas loading is posted to the render thread. A list of textures adds one atlas per
        // string entry, and entries that are not strings are skipped.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> data = otherObjects.get(key);
                Object objTexture = data.get("texture");
                if (objTexture instanceof ArrayList) {
                    ArrayList<Object> textureCollection = (ArrayList<Object>) objTexture;
                    for (int i = 0; i < textureCollection.size(); i++) {
                        Object obj = textureCollection.get(i);
                        if (obj instanceof String) {
                            String textureName = (String) obj;
                            addToCurrentObjectManager(textureName, key, useInterstitial);
                        }
                    }
                } else if (objTexture instanceof String) {
                    String textureName = (String) objTexture;
                    addToCurrentObjectManager(textureName, key, useInterstitial);
                }
            }
        });
    }

    private void addToCurrentObjectManager(String textureName, String key, boolean useInterstitial) {
        String textureFileName = "objects" + "/" + key + "/" + textureName;
        float downScale = 1f;
        if (allowHighResImages) {
            textureFileName += "@2x";
            downScale = 2.0f;
        }
        textureFileName += ".txt";


        if (currentObjectAtlases == null) {
            Trace.v("TEST", "currentObjectAtlases WAS NULL");
            currentObjectAtlases = new MultiAtlasManager();
        }
        currentObjectAtlases.addAtlas(textureFileName, downScale);
        loadingNewFrames = false;
        setThrownObjectByKey(key, useInterstitial);
    }

    private void playRandomIdleAlternateAnim() {
        // Schedules the next idle 8.0 units away plus a random 0 to 15.0 in steps of 0.1.
        timeTillNextIdle = RandomUtil.getInstance().getRandomInt(0, 150) / 10.0f + 8.0f;
    }

    /**
     * An empty or null taunt means no speech. A delay of 0 or less lands at once.
     */
    public void landOnGroundAfter(float delay, final HitPoint hitPoint, String taunt) {
        final boolean hasSpeech = taunt != null && taunt.length() > 0;
        if (delay <= 0) {
            landedOnGround(hitPoint, hasSpeech);
        } else {
            callAfter(delay, new Runnable() {
                @Override
                public void run() {
                    landedOnGround(hitPoint, hasSpeech);
                }
            });
        }

    }

    private void landedOnGround(HitPoint hitPoint, boolean hasSpeech) {
        if (thrownObject != null) {
            thrownObject.adjustToValidGroundFrame();
            thrownObject.setFlying(false);
            thrownObject.pause();
        }
        if (currentFlightSound != null) {
            currentFlightSound.stop();
            currentFlightSound = null;
        }
    }

    /**
     * Throws are ignored until readyForThrow is set, one callAfter(1) after an object finishes
     * loading. When a throw goes through, it hides the idle clip and shows the real object. It
     * picks a hit or miss from wind and swipe, awards achievements, and starts the flight.
     */
    public void throwObjectWithStartPoint(PointF startPoint, PointF endPoint, float time) {
        Trace.v("TEST",startPoint.x+ "," + startPoint.y + ":" + endPoint.x + "," + endPoint.y);
        if (!readyForThrow) {
            return;
        }
        throwsSinceLastSquidPopup++;
        updateScoreboardTextForThrow();
        if (thrownObject.getIdleFrameAnimation() != null) {
            thrownObject.getColor().a = 1;
            thrownObject.getIdleFrameAnimation().getColor().a = 0;
        }
        String strikeAreaName = null;
        MissHitPoint missHitPoint = null;
        float xAnim1 = calculateXAnim1(startPoint, endPoint);
        updateArrowAngle(xAnim1);
        // hitX adds a linear wind term, a signed quadratic wind term and the swipe offset. Abs
        // times the value keeps the wind's sign. With windSpeed 1, both scales 1 and xAnim1 0: 25
        // + 2*2*12*0.125 = 25 + 6 = 31.
        float hitXScale = 2.0f * windSpeed;
        float hitX = windSpeed * 25.0f * thrownObject.getWindEffectScale()
                + Math.abs(hitXScale) * hitXScale * 12f * 0.125f
                * thrownObject.getWindEffectScale() + xAnim1;
        float power = calculateThrowPower(startPoint, endPoint, time);
        // The power is normalised against the object's power scale s: (raw - 500s) / (1500s). With
        // s = 1, a raw 1250 gives 0.5 and a raw 2000 gives 1.0. Below 0.5 uses throwIndex 1, and
        // above 1.0 counts as a very hard throw.
        power -= 500 * thrownObject.getThrowPowerScale();
        power /= 1500 * thrownObject.getThrowPowerScale();
        StrikeHitPoint strikeHitPoint = null;
        // A pending idle is pushed at least 4 further out, so it does not start right after a
        // throw.
        if (timeTillNextIdle < 4) {
            timeTillNextIdle += 4;
        }
        if (power < 0) {
            power = 0;
        }
        int throwIndex = 0;
        if (power < .5) {
            throwIndex = 1;
        }
        boolean veryHardThrow = (power > 1.0f);
        brokeThisThrow = null;
        String hitType = null;
        // A true result means the object's own throw logic handled the outcome, and the default
        // miss or strike resolution is skipped.
        if (!customThrowObjectWithTotalFlyTime(flightDuration, hitX, throwIndex, veryHardThrow, power, xAnim1)) {
            if (!isWithinHitRange(hitX)) {
                missHitPoint = missThrow(xAnim1, hitX, veryHardThrow
                        && !thrownObject.isPaper(), throwIndex, power);
                if (missHitPoint != null) {
                    strikeAreaName = missHitPoint.areaName;
                    Trace.v(
                            "OfficeJerk",
                            "You missed: " + strikeAreaName
                                    + ", position: " + missHitPoint.position);
                } else {
                    Trace.v("OfficeJerk", "You missed, hitpoint null");
                }
                hitType = "miss";

            } else {
                strikeHitPoint = strikeThrow(xAnim1, throwIndex);
                if (strikeHitPoint != null) {
                    strikeAreaName = strikeHitPoint.areaName;
                    Trace.v(
                            "OfficeJerk",
                            "You hit: " + strikeAreaName
                                    + ", position: " + strikeHitPoint.position);
                    if (strikeHitPoint.isFace) {
                        DailyChallengeManager.getInstance(this).achievementUnlocked(DailyChallengeManager.INTERNAL.FACE_HIT.getName());
                        // Tiers unlock in order: once the first tier is held, further hits go to
                        // the next one.
                        if (achievements.achievementIsUnlocked(AchievementTracker.achievementFaceHit15)) {
                            unlockAchievement(
                                    AchievementTracker.achievementFaceHit30, .5f);
                        } else {
                            unlockAchievement(
                                    AchievementTracker.achievementFaceHit15, .5f);
                        }
                        hitType = "face";

                    } else if (strikeHitPoint.isBackHead
                            || strikeHitPoint.isBackLeftHead
                            || strikeHitPoint.isBackRightHead) {
                        DailyChallengeManager.getInstance(this).achievementUnlocked(DailyChallengeManager.INTERNAL.BACK_HIT.getName());
                        if (achievements
                                .achievementIsUnlocked(AchievementTracker.achievementBackHead25)) {
                            unlockAchievement(
                                    AchievementTracker.achievementBackHead50,
                                    .5f);
                        } else {
                            unlockAchievement(
                                    AchievementTracker.achievementBackHead25,
                                    .5f);
                        }
                        hitType = "back of head";
                    }
                } else {
                    Trace.v("OfficeJerk", "You hit, hitpoint null");
                }
            }
        }
        // The object may have been cleared while the throw was being resolved, so nothing after
        // this may touch it unguarded.
        if (thrownObject == null) {
            return;
        }
        StatsTracking.trackThrowOutcome(hitType);
        if (thrownObject != null && thrownObject.hasThrowSounds()) {
            playRandomSound(thrownObject.getThrowSounds(), 0, (float) Math.random() * 0.1f + 0.1f, (float) Math.random() + 0.6f);
        }
        if (thrownObject != null && strikeHitPoint != null && strikeHitPoint.isFace && ShelfItems.getItem(thrownObject.getName()) == ShelfItems.GINGERBREAD_MAN) {
            increaseGameServicesProgress(GameServicesAchievement.MILTONS_PRIDE);
        }
        if (thrownObject != null && thrownObject.getCustomAction() != null) {
            tryCustomAction(strikeHitPoint, missHitPoint);
        }

        if (thrownObject != null) {
            thrownObject.setFlying(true);

            // The try-me countdown only runs while no item is on trial. At zero it resets to 30
            // throws and shows the prompt after 1.25.
            if (currentlyTrying == null) {
                throwsTillNextTryMe--;
            }
            if (throwsTillNextTryMe <= 0) {
                throwsTillNextTryMe = 30;
                callAfter(1.25f, new Runnable() {
                    @Override
                    public void run() {
                        showTryMe();
                    }
                });
            }
            if (thrownObjectIdleAnimation != null) {
                thrownObjectIdleAnimation.pause();
                thrownObjectIdleAnimation.getColor().a = 0;
            }
            pauseIdleObjectStream();
        }

    }

    /**
     * The inner band between boundaries 1 and 2 always hits. The wider band between 0 and 3 counts
     * only while windSpeed is above 1. The comparisons are strict, so landing exactly on a
     * boundary is a miss.
     */
    private boolean isWithinHitRange(float hitX) {
        return ((hitX > levelInfo.verticalBoundaries[0]
                && hitX < levelInfo.verticalBoundaries[3] && windSpeed > 1) || (hitX > levelInfo.verticalBoundaries[1] && hitX < levelInfo.verticalBoundaries[2]));
    }




}
