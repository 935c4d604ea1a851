package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.PointF;
import android.os.AsyncTask;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.AdventCalendar;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallTab;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOffersTab;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.environment.CatEvent;
import com.belrofen.OfficeJerk.environment.RadioEvent;
import com.belrofen.OfficeJerk.environment.StockingEvent;
import com.belrofen.OfficeJerk.environment.TelevisionEvent;
import com.belrofen.OfficeJerk.environment.WindowEvent;
import com.belrofen.OfficeJerk.interfaces.AchievementsLauncher;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.Breakable;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.Layer;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.ObjectLockManager;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import com.belrofen.OfficeJerk.util.xml.plist.PListParser;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener,
        IJerkCoinsCurrencyManagerListener, IVideoOfferListener {

    /**
	 * Sound Effects
	 */
    public SoundEffectsPlayer soundEffectsPlayer;

    public ArrayList<MovieClip> fadeOnFaceTurn;
    public ArrayList<Image> fadeOnFaceTurnImages;
    private Map<String, SafeActor> breakables;
    private Map<String, Button> objectButtons;
    private Map<String, String> breakableSounds;

    private Map<String, AnimationData> playableAnimations;
    private TextureRegion tryMeTex;

    public TextureAtlas environmentTextureAtlas;
    public TextureAtlas shelfTextureAtlas;

    private MovieClip fan;
    private ArrayList<Actor> layers;
    private LevelInfo levelInfo;
    private ArrayList<String> possibleItems;

    private ArrayList<Button> tryMeButtons;
    private Button shelfOrganizer;
    private int throwsTillNextTryMe;
    private double timeTillNextIdle;

    public Target target;
    public Image throwMeImage;
    public Preferences prefs;

    private RadioEvent _santaEvent;
    private TelevisionEvent _tvEvent;
    private WindowEvent _windowEvent;
    private CatEvent _catEvent;
    private StockingEvent _stockingEvent;

    public Shelf shelf;
    public AdventCalendar adventCalendar;
    private OfferWallTab offersTab;
    private VideoOffersTab videosTab;
    private int launchApp = 0;
    private long lastThrowForIntersticials;
    long lastObjectSwitch;

    private int score;

    private boolean loaded = false;
    private ContentLoader contentLoader;

    private static boolean allowHighResImages = false;

    public AchievementTracker achievements;
    Map<String, Map<String, Object>> otherObjects;
    ObjectLockManager _lockManager;
    public TouchHandler touchHandler;
    public MainStage stage;

    public Activity activity;

    public float vCorrectionScale;
    public float hCorrectionScale;
    public AchievementsLauncher achievementsLauncher;

    public void create() {
        // All hard-coded positions in this class assume this 320 x 480 virtual stage.
        stage = new MainStage(
                320.0f,
                480.0f,
                true);
        vCorrectionScale = stage.getVerticalCorrectionScale();
        hCorrectionScale = stage.getHorizontalCorrectionScale();
        Gdx.input.setInputProcessor(stage);

        soundEffectsPlayer = new SoundEffectsPlayer(activity);

        SoundLoaderTask soundTask = new SoundLoaderTask();
        soundTask.execute();

        touchHandler = new TouchHandler(this);
        stage.addActor(touchHandler);
        // A stage-wide listener that forwards touches to touchHandler. The boolean from touchDown
        // decides whether this listener is sent the matching touchUp.
        stage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return touchHandler.onTouchListener.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent arg0, float arg1, float arg2,
                                int arg3, int arg4) {
                touchHandler.onTouchListener.touchUp(arg0, arg1, arg2, arg3, arg4);
            }
        });
    }


    /**
     * Loads sounds off the UI thread. A failure is only logged and reported as false.
     */
    private class SoundLoaderTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Trace.i("OfficeJerk", "load sounds");
            try {
                loadSounds();
            } catch (Exception e) {
                Trace.i("OfficeJerk", "load sounds");
                return false;
            }
            return true;
        }
    }

    public void load() {
        // Loading waits 250 ms on a side thread, then runs on the libGDX render thread through
        // postRunnable. Texture atlases need that thread's GL context. The sleep's
        // InterruptedException is swallowed, so an interrupt means the level never loads.
        new Thread(() -> {
            try {
                Thread.sleep(250);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String resourceName = "Normal";
                        try {
                            load(resourceName);
                            // loaded becomes true only after every step of load(levelName)
                            // succeeds. Any exception ends the activity instead.
                            loaded = true;
                        } catch (Exception e) {
                            Trace.e("OfficeJerk", "Error loading level", e);
                            getActivity().finish();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }).start();
    }

    /**
     * Order matters here. Prefs and the achievement tracker must exist before getPreferences and
     * the lock manager use them. loadLevel builds the texture atlases and the target that
     * loadLayer and later steps read. loadGameElements fills otherObjects before the default
     * object is chosen below.
     */
    private void load(String levelName) throws Exception {
        FileHandle plistFile = contentLoader.getFileHandle("levels/" + levelName + ".plist");
        levelInfo = new LevelInfo(PListParser.parseDict(plistFile.read()));

        if (prefs == null)
            prefs = Gdx.app.getPreferences("OfficeJerk");

        achievements = AchievementTracker.getInstance(this);
        _lockManager = new ObjectLockManager(achievements);

        getPreferences();

        achievements.configureAchievements(this);
        Trace.i("OfficeJerk", "load prefs");
        achievements.recheckAchievementBlockers();
        Trace.i("OfficeJerk", "load level");
        loadLevel();
        Trace.i("OfficeJerk", "load game elements");
        loadGameElements();
        Trace.i("OfficeJerk", "load ui elements");
        loadUIElements();
        addJerkCoinsButton();
        loadOfferwallButton();
        loadVideoOffersButton();
        scanTrophyForReset();
        reset();

        // Centres the hint on (160, 420), near the top middle of the 320 x 480 stage. It is not
        // touchable, so throws pass through it.
        throwMeImage = new Image(GetCorrectEnvSubTexture("throwMe_upSkin"), allowHighResImages);
        throwMeImage.setX(160 - throwMeImage.getWidth() / 2);
        throwMeImage.setY(420 - throwMeImage.getHeight() / 2);
        throwMeImage.setTouchable(Touchable.disabled);
        throwMeImage.getColor().a = 0.8f;
        throwMeImage.addAction(new AlphaLoopAction(0.35f, 0.5f, 0.8f, 0.5f));
        stage.addActor(throwMeImage);

        String objectKey = null;
        // If several objects are flagged default, the last one in HashMap iteration order wins,
        // and that order is unspecified. If none is flagged, the thrown object is left unchanged.
        for (String key : otherObjects.keySet()) {
            if (Util.falseOnNull((Boolean) otherObjects.get(key).get("default")))
                objectKey = key;
        }

        if (objectKey != null)
            setThrownObjectByKey(objectKey, false);

        lastObjectSwitch = System.currentTimeMillis();

        loadTryMeFan();

        updateScore(score);

        shelf = new Shelf(this);
        // Shelf and advent calendar are 200 wide and start at x = -200, fully off the left edge.
        shelf.setX(-200);
        shelf.setY(0);
        shelf.setWidth(200);
        shelf.setHeight(200);
        shelf.setOriginX(0);
        shelf.setOriginY(0);
        stage.getRoot().addActor(shelf);
        shelf.getColor().a = 1;

        adventCalendar = new AdventCalendar(this);
        adventCalendar.setX(-200);
        adventCalendar.setY(0);
        adventCalendar.setWidth(200);
        adventCalendar.setHeight(200);
        adventCalendar.setOriginX(0);
        adventCalendar.setOriginY(0);
        stage.getRoot().addActor(adventCalendar);
        adventCalendar.getColor().a = 1;


        Trace.i("OfficeJerk", "done loading");
        checkForPoster();
    }

    private void loadOfferwallButton() {

        // Each null check makes this a no-op after the first successful call, so the tab is added
        // to the stage only once.
        if (offersTab == null && prefs != null && stage != null) {
            offersTab = new OfferWallTab(prefs, "downloadTab", this);
            stage.addActor(offersTab);
        }
    }

    private void loadVideoOffersButton() {
        if (videosTab == null && prefs != null && stage != null) {
            videosTab = new VideoOffersTab(prefs, this);
            stage.addActor(videosTab);
        }
    }

    private void runIntersticialCheck(boolean skipTimer) {
        if (hasNoAdsEntitlement()) {
            return;
        }
        if (isLoaded()) {
            long diff = Math.abs(lastThrowForIntersticials - new Date().getTime());

            // An interstitial needs launchApp above 2, plus either more than 90,000 ms since the
            // last one or skipTimer. Math.abs keeps a clock set backwards from blocking it.
            // Because lastThrowForIntersticials starts at 0, the first check always passes the
            // timer.
            if (launchApp > 2 && (diff > (90 * 1000) || skipTimer)) {
                Game.this.achievementsLauncher.launchIntersticial();
                lastThrowForIntersticials = new Date().getTime();
            }

        } else {
            // not loaded yet: retry shortly, skipping the time check
            callAfter(0.5f, () -> runIntersticialCheck(true));
        }
    }

    private void loadLevel() throws Exception {

        System.gc();
        ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);

        Trace.e("OfficeJerk", "GDX Width: " + Gdx.graphics.getWidth());

        FileHandle targetFrames = null;
        FileHandle shelfFiles = null;
        // In high-res mode, each atlas falls back separately to its normal-resolution file.
        // Anything still missing throws, which aborts the load.
        if (allowHighResImages) {
            targetFrames = contentLoader.getFileHandle("target/target_ui_frames@2x.txt");
            shelfFiles = contentLoader.getFileHandle("shelf@2x.txt");

            if (!shelfFiles.exists()) {
                shelfFiles = contentLoader.getFileHandle("shelf.txt");
            }
            if (!targetFrames.exists()) {
                targetFrames = contentLoader.getFileHandle("target/target_ui_frames.txt");
            }
        } else {
            targetFrames = contentLoader.getFileHandle("target/target_ui_frames.txt");
            shelfFiles = contentLoader.getFileHandle("shelf.txt");
        }

        if (!targetFrames.exists() || !shelfFiles.exists())
            throw new Exception("Assets not found. Unable to continue.");

        environmentTextureAtlas = new TextureAtlas(targetFrames);
        shelfTextureAtlas = new TextureAtlas(shelfFiles);

        layers = new ArrayList<Actor>();
        breakables = new HashMap<String, SafeActor>();
        breakableSounds = new HashMap<String, String>();
        playableAnimations = new HashMap<String, AnimationData>();
        fadeOnFaceTurn = new ArrayList<MovieClip>();
        fadeOnFaceTurnImages = new ArrayList<Image>();

        target = new Target(contentLoader, am, allowHighResImages);
        target.setReturnedToIdleListener(this);

        for (Layer layer : levelInfo.layers) {
            loadLayer(layer);
        }

        // getRandomInt(0, 150) scaled by a tenth gives 0.0 to 15.0 in steps of 0.1. The first idle
        // delay therefore lies between 5.0 and 20.0.
        timeTillNextIdle = (RandomUtil.getInstance().getRandomInt(0, 150) / 10.0f) + 5.0f;

        _catEvent = new CatEvent();
        _catEvent.initWithGame(this, contentLoader, am, allowHighResImages);

        _stockingEvent = new StockingEvent();
        _stockingEvent.initWithGame(this, contentLoader, am, allowHighResImages);

        _tvEvent = new TelevisionEvent();
        _tvEvent.initWithGame(this, contentLoader, am, allowHighResImages);

        _santaEvent = new RadioEvent();
        _santaEvent.initWithGame(this, contentLoader, am, allowHighResImages);

        _windowEvent = new WindowEvent();
        _windowEvent.initWithGame(this, contentLoader, am, allowHighResImages);
    }

    protected void loadLayer(Layer layerInfo) {
        Actor layer = null;
        if (!layerInfo.isTarget) {
            if (layerInfo.addFanBefore) {
                // Four frames at 0.04 s each give 25 fps, a full turn every 0.16 s. The fan is
                // added before its layer, so the layer draws over it.
                TextureRegion[] frames = {GetCorrectEnvSubTexture("fan_", 1), GetCorrectEnvSubTexture("fan_", 2),
                        GetCorrectEnvSubTexture("fan_", 3), GetCorrectEnvSubTexture("fan_", 4)};
                fan = new MovieClip(new Animation(0.04f, frames));
                fan.setY(levelInfo.fanYCoord);
                stage.addActor(fan);
                fan.setTouchable(Touchable.enabled);
            }
            layer = new Image(GetCorrectEnvSubTexture(layerInfo.image), allowHighResImages);

        } else {
            PointF position = layerInfo.position;

            layer = new Group();
            ArrayList<Actor> fadeAfter = new ArrayList<Actor>();

            ((Group) layer).addActor(target);

            Map<String, AnimationData> layerAnims = layerInfo.animations;
            if (layerAnims == null)
                layerAnims = new HashMap<String, AnimationData>();

            PointF offset = layerInfo.position;
            for (String key : layerAnims.keySet()) {
                AnimationData animData = layerAnims.get(key);
                TextureRegion[] frames = target.getFrames(animData.framePrefix, 0);

                // Slot count for the expanded clip. Without reverse it is one pass plus
                // framesRepetition extra passes; for example, 4 frames with framesRepetition 2
                // give 4 + 8 = 12 slots. With reverse it is a forward pass plus a mirrored pass;
                // for example, 4 frames give 4 * 2 - 1 = 7 slots.
                int framesCount = frames.length + frames.length * animData.framesRepetition;
                if (animData.reverse)
                    framesCount = frames.length * 2 - 1;

                TextureRegion[] anim = new TextureRegion[framesCount];
                int index = 0;
                for (TextureRegion texture : frames) {
                    anim[index] = texture;
                    index++;
                }
                for (int i = 0; i < animData.framesRepetition; i++) {
                    for (TextureRegion texture : frames) {
                        anim[index] = texture;
                        index++;
                    }
                }
                if (animData.reverse) {
                    // Starts at length - 2 so the last frame is not shown twice at the turn. With
                    // 4 frames the clip plays 0,1,2,3,2,1,0.
                    for (int i = frames.length - 2; i >= 0; i--) {
                        anim[index] = frames[i];
                        index++;
                    }
                }

                // A zero fps would make the frame time 1/0. The 15 fps default is written back
                // into animData itself.
                if (animData.fps == 0)
                    animData.fps = 15.0f;

                MovieClip mc = new MovieClip(new Animation(1.0f / animData.fps, anim));

                // Indices here count frames of the expanded clip, repetitions and mirrored frames
                // included. A null entry keeps the default 1/fps duration.
                for (int i = 0; i < mc.getFrameCount(); i++) {
                    Number duration = animData.frameDurations.get(i);
                    if (duration != null) {
                        mc.getAnimation().setFrameDuration(i, duration.floatValue());
                    }
                }

                PointF position2 = animData.position;
                // Clips added to the layer group are placed relative to the layer, so the layer
                // offset is subtracted. Clips that go straight on the stage keep absolute
                // coordinates. This subtraction changes animData.position in place.
                if (!animData.moveBehindThrownObject) {
                    position2.x -= offset.x;
                    position2.y -= offset.y;
                }

                mc.setX(position2.x);
                mc.setY(position2.y);
                // Every playable clip starts invisible and fully transparent.
                mc.getColor().a = 0f;
                mc.setVisible(false);
                mc.setLoop(animData.loops);
                animData.clip = mc;

                playableAnimations.put(key, animData);

                // Stage actors draw in the order they were added. A clip put on the stage here
                // therefore sits above everything added before it, including this layer.
                if (animData.moveBehindThrownObject) {
                    stage.addActor(mc);
                } else {
                    ((Group) layer).addActor(mc);
                }

            }

            for (Actor actor : fadeAfter) {
                ((Group) layer).addActor(actor);
            }
        }
        PointF position = layerInfo.position;
        layer.setX(position.x);
        layer.setY(position.y);

        // The same factor is used on both axes, so layers never stretch.
        layer.setScaleX(layerInfo.scale);
        layer.setScaleY(layerInfo.scale);

        stage.addActor(layer);
        layers.add(layer);

        Map<String, Breakable> breakables = layerInfo.breakables;
        for (String key : breakables.keySet()) {
            Breakable breakable = breakables.get(key);
            SafeActor breakableLayer = null;
            if (breakable.sprite != null) {
                breakableLayer = new Image(GetCorrectEnvSubTexture(breakable.sprite), allowHighResImages);
            } else if (breakable.animation != null) {
                breakableLayer = new MovieClip(new Animation(0.1f, target.getFrames(breakable.animation, 0)), true);
            } else {
                // A breakable with neither sprite nor animation gets no actor, and its sound is
                // not registered either.
                continue;
            }

            PointF position2 = breakable.position;
            // Snaps the breakable to whole pixels by truncating toward zero; for example, 12.7
            // becomes 12 and -3.5 becomes -3. The Breakable's own position is overwritten.
            position2.x = (int) (position2.x);
            position2.y = (int) (position2.y);

            breakableLayer.setX(position2.x);
            breakableLayer.setY(position2.y);
            breakableLayer.getColor().a = 0f;
            stage.addActor(breakableLayer);

            this.breakables.put(key, breakableLayer);

            if (breakable.sound != null) {
                breakableSounds.put(key, breakable.sound);
            }
        }

        if (!layerInfo.isTarget) {
            Map<String, AnimationData> layerAnims = layerInfo.animations;
            for (String key : layerAnims.keySet()) {
                AnimationData animData = layerAnims.get(key);
                String framePrefix = animData.framePrefix;
                TextureRegion[] frames = target.getFrames(framePrefix, 0);

                // Non-target animations whose frames cannot be found are skipped rather than
                // failing the load.
                if (frames == null)
                    continue;

                Number fps = animData.fps;
                if (fps == null)
                    fps = 15.0f;
                MovieClip mc = new MovieClip(new Animation(1.0f / fps.floatValue(), frames));

                for (int i = 0; i < mc.getFrameCount(); i++) {
                    Number duration = animData.frameDurations.get(i);
                    if (duration != null) {
                        mc.getAnimation().setFrameDuration(i, duration.floatValue());
                    }
                }

                PointF position2 = animData.position;
                mc.setPosition(position2.x, position2.y);
                mc.getColor().a = 0f;
                mc.setVisible(false);

                mc.setLoop(animData.loops);
                animData.clip = mc;

                playableAnimations.put(key, animData);

                stage.addActor(mc);
            }
        }
    }

    private void loadGameElements() throws Exception {

        otherObjects = new HashMap<String, Map<String, Object>>();

        // Only allowed shelf items have their object.plist parsed. A missing plist throws and
        // aborts the whole level load.
        for (ShelfItems possibleItem : ShelfItems.values()) {
            if (possibleItem.isAllowed()) {
                String itemKey = possibleItem.getName();

                String plistPath = "objects/" + itemKey + "/object.plist";

                Map<String, Object> objectData = PListParser.parseDict(
                        Gdx.files.internal(plistPath).read()
                );

                otherObjects.put(itemKey, objectData);
            }
        }

        possibleItems = new ArrayList<String>();

        objectButtons = new HashMap<String, Button>();

        final DailyChallengeManager dailyChallengeManager = DailyChallengeManager.getInstance(this);

        // possibleItems follows HashMap key order, which is unspecified.
        for (String item : otherObjects.keySet()) {
            Map<String, Object> objectData = otherObjects.get(item);
            dailyChallengeManager.registerChallengeData(item, objectData.get("dailyChallenges"));
            possibleItems.add(item);
        }

        tryMeTex = GetCorrectEnvSubTexture("tryMe_upSkin");
        tryMeButtons = new ArrayList<Button>();
        for (String itemKey : possibleItems) {
            // A try-me button is made only for an item flagged tryMe that is still locked and
            // already has an object button.
            if (Util.falseOnNull((Boolean) otherObjects.get(itemKey).get("tryMe"))) {
                if (!objectIsUnlocked(itemKey)) {
                    final Button objectButton = objectButtons.get(itemKey);

                    if (objectButton == null)
                        continue;

                    final Button tryMeButton = new Button(tryMeTex, allowHighResImages);
                    tryMeButton.setName(itemKey);
                    // Centres the try-me button over the object button: buttonX + buttonWidth / 2
                    // - tryMeWidth / 2, and the same for Y.
                    tryMeButton.setX(objectButton.getX() + (objectButton.getWidth() / 2) - (tryMeButton.getWidth() / 2));
                    tryMeButton.setY(objectButton.getY() + (objectButton.getHeight() / 2) - (tryMeButton.getHeight() / 2));
                    tryMeButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            tryObject(tryMeButton);
                        }
                    });
                    // Created hidden and disabled.
                    tryMeButton.setVisible(false);
                    tryMeButton.setDisabled(true);
                    tryMeButtons.add(tryMeButton);
                    objectButton.getParent().addActor(tryMeButton);

                    Map<String, Object> objectData = otherObjects.get(itemKey);
                    // Stored in the item's data so the button can be found by item key.
                    objectData.put("_tryMeButton", tryMeButton);
                }
            }
        }

        TextureRegion organizerTex = GetCorrectEnvSubTexture("organizer");

        shelfOrganizer = new Button(organizerTex, allowHighResImages);
        shelfOrganizer.setName("organizer");
        shelfOrganizer.setPosition(0, 270);
        shelfOrganizer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // While the video tab is open or animating, taps on the organizer are ignored. A
                // tap that closes the tab does only that.
                if (closeVideoTabIfOpen() || isVideoOpenOrAnimating()) {
                    return;
                }
                if (shelf != null) {
                    _lockManager.hasTriedShelf = shelf.touched();
                }
            }
        });
        stage.addActor(shelfOrganizer);

        // Initial countdown of throws before the next try-me prompt.
        throwsTillNextTryMe = 15;

    }
}
