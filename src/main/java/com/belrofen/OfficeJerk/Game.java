package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.achievements.AchievementBannerManager;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.AdventCalendar;
import com.belrofen.OfficeJerk.actions.DelayedRunnableAction;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallTab;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOffersTab;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.environment.CatEvent;
import com.belrofen.OfficeJerk.environment.RadioEvent;
import com.belrofen.OfficeJerk.environment.StockingEvent;
import com.belrofen.OfficeJerk.environment.TelevisionEvent;
import com.belrofen.OfficeJerk.environment.WindowEvent;
import com.belrofen.OfficeJerk.interfaces.AchievementsLauncher;
import com.belrofen.OfficeJerk.interfaces.GameServices;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.PosterInfo;
import com.belrofen.OfficeJerk.model.SquidPopups;
import com.belrofen.OfficeJerk.objects.CandyCaneLUA;
import com.belrofen.OfficeJerk.objects.ChristmasCrackerLUA;
import com.belrofen.OfficeJerk.objects.ElfLUA;
import com.belrofen.OfficeJerk.objects.GingerbreadManLUA;
import com.belrofen.OfficeJerk.objects.GoogleGiftLUA;
import com.belrofen.OfficeJerk.objects.LUABase;
import com.belrofen.OfficeJerk.objects.LightsLUA;
import com.belrofen.OfficeJerk.objects.OrangeLUA;
import com.belrofen.OfficeJerk.objects.OrnamentLUA;
import com.belrofen.OfficeJerk.objects.PresentLUA;
import com.belrofen.OfficeJerk.objects.SnowballLUA;
import com.belrofen.OfficeJerk.objects.SnowglobeLUA;
import com.belrofen.OfficeJerk.objects.WalnutLUA;
import com.belrofen.OfficeJerk.objects.WreathLUA;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.sound.SoundStreamObject;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.uicomponent.PiggyBankButton;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.ObjectLockManager;
import com.belrofen.OfficeJerk.util.Platform;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.Trace;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class Game implements ApplicationListener,
  Target.ReturnedToIdleListener,
  IOfferWallListener,
  IJerkCoinsCurrencyManagerListener,
  IVideoOfferListener
{
  // ---------------------------------------------------------------------------------------------

  // Constants
  public static final String PREFS_NAME = "OfficeJerk";
  public static final int SCREEN_WIDTH = 320;
  private static final String LAUNCH_COUNT = "launchCount";
  private static final float DEFAULT_FPS = 15;
  private final String LAST_THROW = "last_throw";
  /**
   * 90 seconds in milliseconds: 90 * 1000 = 90000.
   */
  private final int lastThrowConversion = 90 * 1000;

  public static final String PLACEMENT_LAUNCH = "launch";
  public static final String PLACEMENT_LAUNCH_SINGLE = "launch_single";

  private static final int BaseThrowsTillNextTryMe = 15;
  public static final String CURRENCY_NAME = "coins";
  private static final String LOG_TAG = "OfficeJerk";
  public static final int MIN_SCORE_TO_SQUID_TOUCH = 10;
  public static final int SQUID_TOUCHES_TO_UNLOCK = 25;
  /**
   * Used as part of the lock and launch-count preference keys, so changing it starts those values
   * over under new keys.
   */
  public static final String VERSION = "_1.6.03";
  public static final long lastObjectSwitchTimeLimit = 500L;
  // ---------------------------------------------------------------------------------------------

  // Sub Class DEFINITIONS
  public static class BannerHandler extends Handler {

    /**
     * Held weakly so a queued banner message does not keep the Game alive. Once it is collected,
     * get() returns null and the message is dropped.
     */
    WeakReference<Game> _game;

    public BannerHandler(Game game) {
      _game = new WeakReference<Game>(game);
    }

    @Override
    public void handleMessage(Message msg) {
      Game game = _game.get();

      if (game != null) {
        if (game.bannerManger != null) {
          if (msg != null) {
            game.bannerManger.showAchievementBanner(msg);
          }
        }
      }
    }
  }
  // ---------------------------------------------------------------------------------------------

  public AchievementTracker achievements;
  public Activity activity;
  public AchievementsLauncher achievementsLauncher;
  private ArrayList<Actor> layers;
  public MainStage stage;

  /* Core Components */
  private LevelInfo levelInfo; // Every level should have one set of LevelInfo's
  public Shelf shelf;

  public ArrayList<MovieClip> fadeOnFaceTurn;
  public ArrayList<Image> fadeOnFaceTurnImages;  // mostly for things with fade action

  public TextureAtlas environmentTextureAtlas;
  public TextureAtlas shelfTextureAtlas;
  public MultiAtlasManager currentObjectAtlases = null;

  public int hitsSinceHeadTurn;

  public boolean targetsHeadTurned;
  public MovieClip thrownObjectIdleAnimation;

  public boolean isWaitingToThrowPaperBack = false;
  private boolean areDizzySpiralsBeingShown = false;

  private StockingEvent _stockingEvent;
  private CatEvent _catEvent;
  private RadioEvent _santaEvent;
  private TelevisionEvent _tvEvent;
  private WindowEvent _windowEvent;
  private String brokeThisThrow;  // Stores the name of the object that broke this throw
  private boolean _blockScoreClick = false;

  private boolean elfHasBeenTapped = false;

  // Current controller of custom animation
  private LUABase currentController = null;

  /* Score variables */
  private int score;
  private int highScore;
  private int newHighScore = -1;

  public int squidTouches;

  public boolean trySquidEnabledSquid;
  private int throwsSinceLastSquidPopup;
  private SquidPopups currSquidPopup;
  public String objBeforeTryingSquid;
  Map<String, Map<String, Object>> otherObjects;

  public Preferences prefs;


  /* General Game stuff */
  public TouchHandler touchHandler;
  public SoundEffectsPlayer soundEffectsPlayer;
  public ThrownObject thrownObject;
  /**
   * Static, so the flag is shared by every Game instance.
   */
  public static boolean skipReset;
  private float windSpeed;
  private MovieClip fan;
  public Music ambientSoundChannel;
  public float globalResetDelay;
  public Music currentFlightSound;
  public Button adventCalendarSprite;
  public Target target;
  private double timeTillNextIdle;

  private boolean _showTrophyUnlockOnReset = false;
  String currentlyTrying;
  private static float flightDuration = .5f;
  private static boolean allowHighResImages; // A flag to determine if the app can use high resolution assets
  private Button leftArrow;
  private Button rightArrow;
  private int missesSinceHeadTurn;
  private int missesSinceLastBreak;

  private boolean loadingNewFrames;
  private boolean readyForThrow;
  private ArrayList<DelayedRunnableAction> turnActions = new ArrayList<DelayedRunnableAction>();


  private Button shelfOrganizer;

  long lastObjectSwitch = 0;
  String tempCurrentObjectKey;
  private String currentObjectKey;
  private SoundStreamObject thrownObjectIdleStreamID;
  private boolean loaded = false;

  public static String[] genericHitSounds;
  private static String[] ambientSounds;
  private static String[] annoyedSounds;
  private static String[] painSounds;
  private static String[] mockSounds;
  private static String[] elfAppearSounds;
  private static String[] elfCaughtSounds;

  ObjectLockManager _lockManager;
  public AdventCalendar adventCalendar;
  public Image adventCalendarBadge;
  public Label adventCalendarBadgeLabel;
  private int adventCalendarBadgeNum;
  public Image arrow;
  public AchievementBannerManager bannerManger;
  private Map<String, String> breakableSounds;
  private Map<String, SafeActor> breakables;
  public Label highScoreTextField;
  private long lastThrowForIntersticials;
  private String objectBeforeTryMe;
  private Map<String, Button> objectButtons;
  private Map<String, AnimationData> playableAnimations;
  private ArrayList<String> possibleItems;
  private Button posterButton;
  private PosterInfo posterInfo;
  public Group scoreGroup;
  public Button scoreSprite;
  public Label scoreTextField;
  private Button squidPopupButton;
  public Image throwMeImage;
  private int throwsTillNextTryMe;
  private ArrayList<Button> tryMeButtons;
  public Image tryMeFanButton;
  public Image tryMeShelfButton;
  private TextureRegion tryMeTex;
  public WindSpeedIndicator windIndicator;
  private String newObjectOnReset = null;
  private Platform _platform = Platform.UNKNOWN;
  private GameServices _gameServices = null;

  CandyCaneLUA candyCaneController = null;
  ChristmasCrackerLUA christmasCrackerController = null;
  ElfLUA elfController = null;
  GingerbreadManLUA gingerbreadManController = null;
  LightsLUA lightsController = null;
  OrangeLUA orangeController = null;
  OrnamentLUA ornamentController = null;
  PresentLUA presentController = null;
  SnowballLUA snowballController = null;
  SnowglobeLUA snowglobeController = null;
  WalnutLUA walnutController = null;
  WreathLUA wreathController = null;
  GoogleGiftLUA googleGiftController = null;

  private boolean _hasRegisteredSponsorPay = false;
  public float vCorrectionScale = 1.0f;
  public float hCorrectionScale = 1.0f;
  private Long _pauseTime = null;
  ArrayList<String> _cachedSoundNames = null;
  String _cachedSoundDirectory = null;

  // Shows (what != 0) or hides (what == 0) the scoreboard text
  private Handler scoreboardTextVisibilityHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      scoreGroup.getColor().a = msg.what == 0 ? 0.0f : 1.0f;
    }
  };

  // Sends the target back to idle and resets the head turn state
  private Handler forceHeadTurnFromRed = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // The queue is cleared first so "idle_" plays next instead of after pending animations.
      target.clearQueue();
      target.queue("idle_");
      hitsSinceHeadTurn = 0;
      missesSinceHeadTurn = 0;
      targetsHeadTurned = false;
      isWaitingToThrowPaperBack = false;
    }
  };

  public BannerHandler showAchievementBanner = new BannerHandler(this);
  private boolean createPoster = false;
  private boolean _sceneVisibility = true;
  private int screenWidth;

  private final Probability<String> nothingBumpOrDizzy;
  private final Probability<String> nothingBirdsOrStars;
  private final Probability<Boolean> shouldSmashKeyboard;
  private final Probability<Boolean> turnAround;
  private final Probability<Boolean> shouldTaunt;


  public Shelf getShelf() {
    return shelf;
  }

  public LevelInfo getLevelInfo() {
    return levelInfo;
  }

  public MovieClip getFan() {
    return fan;
  }

  public float getWindSpeed() {
    return windSpeed;
  }

  public boolean isLoaded() {
    return loaded;
  }

  /**
   * Create the Game object
   *
   */
  public Game(Activity activ, ContentLoader contentLoader, AchievementsLauncher achieveLauncher, boolean enableHighres, Platform platform, GameServices gameServices) {
    super();

    _gameServices = gameServices;

    _platform = platform;

    //Set flag if high resolution images can be used
    allowHighResImages = enableHighres;

    //Retain a reference to the activity
    activity = activ;

    // Store AchievementsLauncher class implementation
    achievementsLauncher = achieveLauncher;

    // All layout in this class uses the fixed logical width of 320, not the device width.
    screenWidth = SCREEN_WIDTH;              // Screen width

    // These arrays are static, so constructing another Game reassigns them for every instance.
    loadSoundStrings();

    // The weights are relative: 4:3:3 across none, bump and twirl.
    nothingBumpOrDizzy = new Probability<String>(new String[] {"NONE", "bump", "twirl"},        new double[] {4, 3, 3});
    nothingBirdsOrStars = new Probability<String>(new String[] {"NONE", "birds", "stars"},      new double[] {4, 3, 3});
    // Keyboard smash true vs false is weighted 1:7. A turn-around is weighted 1:4, and a taunt
    // 8:2.
    shouldSmashKeyboard = new Probability<Boolean>(new Boolean[] {true,false},                                      new double[] {1, 7});
    turnAround = new Probability<Boolean>(new Boolean[] {true,false},                                          new double[] {1, 4});
    shouldTaunt = new Probability<Boolean>(new Boolean[] {true,false},                                    new double[] {8,2});

    this.contentLoader = contentLoader;
  }

  /**
   * Alternative constructor to set richer graphics to false and a null _gameServices
   */
  public Game(Activity activ, ContentLoader contentLoader, AchievementsLauncher achieveLauncher, Platform platform) {
    // Uses low-resolution assets and no game services.
    this(activ, contentLoader, achieveLauncher, false, platform, null);
  }

  private ContentLoader contentLoader;

  /**
   * Does nothing if prefs has not been loaded yet or there is no Gdx.app. Score and high score are
   * saved only once a level is set.
   */
  public void setPreferences() {

    if (prefs == null) return;

    if (Gdx.app == null) return;

    if (levelInfo != null) {
      prefs.putInteger("Score_" + levelInfo.name, score);
      prefs.putInteger("HighScore_" + levelInfo.name, highScore);
    }

    prefs.putInteger("SquidTouches_", squidTouches);

    prefs.putLong(LAST_THROW, lastThrowForIntersticials);

    if (_lockManager != null)
    {
      _lockManager.saveLocks(prefs, VERSION);
    }

    // Flushed before the backup request so the backup sees the new values.
    prefs.flush();

    requestBackup();
  }


  /**
   * Reads all saved state and counts this launch. Requires _lockManager and levelInfo to be set
   * first, or it throws. The launch counters are only put here, not flushed, so they reach storage
   * on the next flush in setPreferences or setPreference.
   */
  private void getPreferences() {

    if (prefs == null) {
      prefs = Gdx.app.getPreferences(PREFS_NAME);
    }

    _lockManager.readLocks(prefs, VERSION);

    score = prefs.getInteger("Score_" + levelInfo.name);
    highScore = prefs.getInteger("HighScore_" + levelInfo.name, 0);

    squidTouches = prefs.getInteger("SquidTouches_");

    // Launch counters: per version and type, per version, per type, and overall
    launchCurrentCount = prefs.getInteger(LAUNCH_COUNT + VERSION + TYPE_FREE);
    launchCurrentVersion = prefs.getInteger(LAUNCH_COUNT + VERSION);
    launchCurrentType = prefs.getInteger(LAUNCH_COUNT + TYPE_FREE);
    launchApp = prefs.getInteger(LAUNCH_COUNT);

    launchCurrentCount++;
    launchCurrentVersion++;
    launchCurrentType++;
    launchApp++;

    prefs.putInteger(LAUNCH_COUNT + VERSION + TYPE_FREE, launchCurrentCount);
    prefs.putInteger(LAUNCH_COUNT + VERSION, launchCurrentVersion);
    prefs.putInteger(LAUNCH_COUNT + TYPE_FREE, launchCurrentType);
    prefs.putInteger(LAUNCH_COUNT, launchApp);

    // This literal must stay equal to LAST_THROW, the key setPreferences writes, or the saved
    // value is never read back.
    lastThrowForIntersticials = prefs.getLong("last_throw", 0);
  }

  private static final String TYPE_FREE = "_Free";
  private int launchCurrentCount;
  private int launchCurrentVersion;
  private int launchCurrentType;
  private int launchApp;

  @Override
  public void onBackupRequest() {
    requestBackup();
  }

  private void requestBackup() {
    if (activity != null) {
      // Only AndroidGameFree activities forward backup requests. For any other activity this is a
      // no-op.
      if (activity instanceof AndroidGameFree) {
        ((AndroidGameFree)activity).requestBackupFromService();
      }
    }
  }

  public Actor getLayer(GameLayers layers) {
    // Indexes by the layer's value, so the layers list must be filled in GameLayers order.
    return this.layers.get(layers.getValue());
  }

  public boolean isItemChallengeUnlocked(String itemString) {
    ShelfItems item = ShelfItems.getItem(itemString);
    // An unknown item name is logged and treated as unlocked rather than blocking play.
    if (item == null) {
      Trace.e("Daily Challenges", "Error: item not found via string value");
      return true;
    }
    return isItemChallengeUnlocked(item, false);
  }

  public boolean isItemChallengeUnlocked(ShelfItems item, boolean ingoreTried) {
    // Without a lock manager every item counts as throwable.
    if (_lockManager == null)
    {
      return true;
    }

    return _lockManager.canThrowItem(item, ingoreTried);}

  /**
   * Same check as above, but always ignores the tried state.
   */
  public boolean isItemAchievementUnblockable(ShelfItems item) {
    if (_lockManager == null)
    {
      return true;
    }

    return _lockManager.canThrowItem(item, true);}

  public boolean getHasTriedShelf() {
    // Unlike the checks above, this and the next two methods require _lockManager to be set.
    return _lockManager.hasTriedShelf;
  }

  public void setHasTriedShelf(boolean hasTriedShelf) {
    _lockManager.hasTriedShelf = hasTriedShelf;
  }

  public void unlockItem(ShelfItems item, boolean unlockViaAchievement) {
    _lockManager.setItemLock(item, unlockViaAchievement, this);
  }

  public Boolean getBooleanPreference(String key) {
    // Requires prefs to be loaded. A missing key reads as false.
    return prefs.getBoolean(key);
  }

  /**
   * Returns false and stores nothing when prefs is not loaded yet. On success the value is flushed
   * and a backup is requested.
   */
  public boolean setPreference(String key, Boolean value) {
    if (prefs != null) {
      prefs.putBoolean(key, value);

      prefs.flush();

      requestBackup();

      return true;
    }
    return false;
  }

  private PiggyBankButton _piggyBankButton;

  private void addJerkCoinsButton() {

    // Requires the environment atlas, font and piggySmallFont to be loaded before this runs.
    TextureRegion piggy = GetCorrectEnvSubTexture("coincounter");
    TextureRegion glow = GetCorrectEnvSubTexture("coincounter_glow");

    _piggyBankButton = new PiggyBankButton(piggy, glow, hCorrectionScale, vCorrectionScale, font, piggySmallFont, this);
    // Placed at (-10, 416) in the 320-wide stage coordinates, slightly off the left edge.
    _piggyBankButton.setX(-10);
    _piggyBankButton.setY(416);

    stage.addActor(_piggyBankButton);

    // Make sure most recent value of Jerk Coins are being shown.
    udpateDisplayedAmountOfJerkCoins();
    DailyChallengeManager.getInstance(this).setup();
    updatePigGlow();
  }

  private BitmapFont piggySmallFont;

  /**
   * Called when the Jerk Coin balance changes; updates the balance on the piggy bank
   * @param jerkCoinsBalance
   */
  public void onJerkCoinBalanceChanged(float jerkCoinsBalance) {
    // Balance callbacks can arrive before the piggy bank is built. Those updates are skipped here
    // and picked up in addJerkCoinsButton.
    if (_piggyBankButton != null)
    {
      _piggyBankButton.setBalance(jerkCoinsBalance);
    }
  }

  /**
   * Called when the nugget balance changes; updates the progress on the videos tab
   * @param currency
   */
  public void onNuggetBalanceChanged(int currency)
  {
    // Skipped while the videos tab has not been created.
    if (videosTab != null)
    {
      videosTab.updateProgress(currency);
    }
  }

  public void udpateDisplayedAmountOfJerkCoins() {
    // No-op until the piggy bank button exists.
    if (_piggyBankButton != null) {
      float balance = JerkCoinsCurrencyManager.getInstance().getBalance();
      onJerkCoinBalanceChanged(balance);
    }
  }

  private void loadTryMeFanWind() {
    if (tryMeFanButton != null) {
      // With positive wind the fan button sits at the left edge, x = 5. Zero or negative wind puts
      // it at the right edge. For a 40-wide button that is 320 - 40 - 5 = 275.
      if (windSpeed > 0) {
        tryMeFanButton.setX(5);
      } else {
        tryMeFanButton.setX(screenWidth - tryMeFanButton.getWidth() - 5);
      }
    }
  }
  private BitmapFont font;

  private AlertDialog currencyDialog;
  private OfferWallTab offersTab;
  private VideoOffersTab videosTab;

  public void loadSoundStrings()
  {
    genericHitSounds = new String[] {"s_generic_impact1.ogg", "s_generic_impact2.ogg", "s_generic_impact3.ogg"};
    ambientSounds = new String[] {"s_intercom1.ogg", "s_phone1.ogg"};
    annoyedSounds = new String[] {"s_annoyed1.ogg", "s_annoyed2.ogg", "s_annoyed3.ogg", "s_annoyed4.ogg", "s_annoyed5.ogg", "s_annoyed6.ogg"};
    painSounds = new String[] {"s_pain1.ogg", "s_pain2.ogg", "s_pain3.ogg", "s_pain4.ogg", "s_pain_big1.ogg", "s_pain_big2.ogg", "s_pain_big3.ogg", "s_pain_big4.ogg"};
    mockSounds = new String[] {"s_mock1.ogg", "s_mock2.ogg", "s_mock3.ogg", "s_mock4.ogg", "s_mock5.ogg", "s_mock6.ogg"};
    elfAppearSounds = new String[] {"s_elf2.ogg"};
    elfCaughtSounds = new String[] {"s_elf_caught2.ogg", "s_elf_caught4.ogg"};
  }
}
