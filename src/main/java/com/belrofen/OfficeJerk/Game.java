package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.achievements.AchievementBannerManager;
import com.belrofen.OfficeJerk.achievements.AchievementBannerMsgObj;
import com.belrofen.OfficeJerk.achievements.AchievementObject;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.AdventCalendar;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.actions.DelayedRunnableAction;
import com.belrofen.OfficeJerk.actions.FadeAction;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallManagerBase;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallTab;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOfferManager;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOffersTab;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.environment.CatEvent;
import com.belrofen.OfficeJerk.environment.EnvironmentEvent;
import com.belrofen.OfficeJerk.environment.RadioEvent;
import com.belrofen.OfficeJerk.environment.StockingEvent;
import com.belrofen.OfficeJerk.environment.TelevisionEvent;
import com.belrofen.OfficeJerk.environment.WindowEvent;
import com.belrofen.OfficeJerk.interfaces.AchievementsLauncher;
import com.belrofen.OfficeJerk.interfaces.GameServices;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.Breakable;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.model.Layer;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.PosterInfo;
import com.belrofen.OfficeJerk.model.SquidPopups;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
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
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import com.belrofen.OfficeJerk.util.xml.plist.PListParser;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

/**
 * The Game class is the central point for the Game, it ties together the game's components.
 * Top-level libGDX application listener. It also receives target-idle, offer-wall, video-offer and
 * coin-currency callbacks. Layout coordinates assume a 320 x 480 screen, as the version label
 * placement shows.
 */
public class Game implements ApplicationListener,
  Target.ReturnedToIdleListener,
  IOfferWallListener,
  IJerkCoinsCurrencyManagerListener,
  IVideoOfferListener
{
  // ---------------------------------------------------------------------------------------------

  // Constants
  public static final String PREFS_NAME = "OfficeJerk";
  /**
   * Stage width in world units. create uses it as the stage width, missThrow treats an impact x at
   * or beyond 0 or this value as leaving the screen sideways, and the banner manager and version
   * label are placed against this edge.
   */
  public static final int SCREEN_WIDTH = 320;
  /**
   * Base key for the launch counters. getPreferences appends VERSION and TYPE_FREE to it, giving
   * four keys such as "launchCount_1.6.03_Free", "launchCount_1.6.03", "launchCount_Free" and
   * plain "launchCount".
   */
  private static final String LAUNCH_COUNT = "launchCount";
  /**
   * Fallback frame rate for layer animations and idle clips that give none; a frame then lasts 1 /
   * 15, about 0.067 s.
   */
  private static final float DEFAULT_FPS = 15;
  /**
   * Preference key under which lastThrowForIntersticials, the epoch time in milliseconds of the
   * last interstitial, is saved and read back.
   */
  private final String LAST_THROW = "last_throw";
  /**
   * Minimum gap between interstitials in milliseconds, 90 000 or 90 s. runIntersticialCheck shows
   * one only when the time since the last exceeds this, unless its skipTimer flag is set.
   */
  private final int lastThrowConversion = 90 * 1000;

  public static final String PLACEMENT_LAUNCH = "launch";
  public static final String PLACEMENT_LAUNCH_SINGLE = "launch_single";

  /**
   * Throws counted before the first try-me prompt. After the countdown reaches zero,
   * throwObjectWithStartPoint restarts it at 30, so later prompts come every 30 counted throws.
   */
  private static final int BaseThrowsTillNextTryMe = 15;
  public static final String CURRENCY_NAME = "coins";
  private static final String LOG_TAG = "OfficeJerk";
  public static final int MIN_SCORE_TO_SQUID_TOUCH = 10;
  public static final int SQUID_TOUCHES_TO_UNLOCK = 25;
  /**
   * Appended to launch counter keys and passed to the lock manager when locks are saved and read,
   * so a new value starts those per-version counters from zero (a missing integer preference reads
   * as 0).
   */
  public static final String VERSION = "_1.6.03";
  /**
   * Minimum time in milliseconds between object switches, checked by hasMetSwitchDelay against
   * lastObjectSwitch.
   */
  public static final long lastObjectSwitchTimeLimit = 500L;
  // ---------------------------------------------------------------------------------------------

  // Sub Class DEFINITIONS
  public static class BannerHandler extends Handler {

    /**
     * Posts achievement banners through an Android Handler. The Game is held weakly, so a delayed
     * message still queued does not keep the Game reachable; handleMessage drops the message once
     * the Game or its banner manager is gone.
     */
    WeakReference<Game> _game;

    public BannerHandler(Game game) {
      _game = new WeakReference<Game>(game);
    }

    @Override
    public void handleMessage(Message msg) {
      // get() returns null after the Game has been collected, in which case the message is
      // ignored.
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
  /**
   * The hosting Android activity; dispose clears it, and render, resume and the dialog code all
   * check it before use.
   */
  public Activity activity;
  public AchievementsLauncher achievementsLauncher;
  /**
   The layers contained in the scene.
   @see #getLayer(GameLayers) */
  private ArrayList<Actor> layers;
  /**
   * Main actor stage
   */
  public MainStage stage;

  /* Core Components */
  /**
   * Reference to level configuration
   */
  private LevelInfo levelInfo; // Every level should have one set of LevelInfo's
  /**
   * Created at the end of load(String) off-screen at x = -200; click handlers only act when it
   * exists and is neither open nor moving.
   */
  public Shelf shelf;

  /**
   * Overlay clips that should go when the target turns its head. playOverlayAnimation and
   * applyOverlay add clips marked fadeOnTurn, fadeAllFaceTurnOverlays fades them out, and
   * removeOverlay takes each one off the list.
   */
  public ArrayList<MovieClip> fadeOnFaceTurn;
  /**
   * Still images that applyOverlay pairs with its clips; fadeAllFaceTurnOverlays hides each one
   * and drops it from this list 0.1 s after fading starts.
   */
  public ArrayList<Image> fadeOnFaceTurnImages;  // mostly for things with fade action

  public TextureAtlas environmentTextureAtlas;
  public TextureAtlas shelfTextureAtlas;
  /**
   * Atlases of the selected thrown object. Null until the first object loads; setThrownObjectByKey
   * hands the old manager to a delayed dispose when the next object's frames are not in it.
   */
  public MultiAtlasManager currentObjectAtlases = null;

  /**
   * Like missesSinceHeadTurn, reset whenever the head turns back or a turn is forced.
   */
  public int hitsSinceHeadTurn;

  /**
   * False means it's the normal face, TRUE means the target has his head turned
   */
  public boolean targetsHeadTurned;
  /**
   * Looping clip built from the object's "idleAnimation" frames and drawn just before the thrown
   * object. A throw pauses and hides it; reset rewinds, replays and shows it again.
   */
  public MovieClip thrownObjectIdleAnimation;

  /**
   * Cleared when the head is forced back and in the miss landing callback; while it is set,
   * setThrownObjectByKey posts forceHeadTurnFromRed before swapping objects.
   */
  public boolean isWaitingToThrowPaperBack = false;
  /**
   * True for the length of the dizzy loop started by playFacePlantAnimLooping; while it is set, a
   * shoulder hit in strikeThrow schedules no head turn.
   */
  private boolean areDizzySpiralsBeingShown = false;

  private StockingEvent _stockingEvent;
  private CatEvent _catEvent;
  private RadioEvent _santaEvent;
  private TelevisionEvent _tvEvent;
  private WindowEvent _windowEvent;
  /**
   * Reset to null at the start of each throw; when missThrow sees "frame", "window" or "picture"
   * here, the miss scores 5 points instead of resetting the score.
   */
  private String brokeThisThrow;  // Stores the name of the object that broke this throw
  /**
   * Set and cleared around touchHandler.showScore so a click that arrives during that call is
   * ignored.
   */
  private boolean _blockScoreClick = false;

  /**
   * Cleared each time the elf pops up; the first tap sets it, so one appearance can be scored only
   * once.
   */
  private boolean elfHasBeenTapped = false;

  // Current controller of custom animation
  private LUABase currentController = null;

  /* Score variables */
  /**
   * Current score
   */
  private int score;
  /**
   * Best score for the level; raised whenever score exceeds it and saved as "HighScore_" plus the
   * level name.
   */
  private int highScore;
  /**
   * -1 means no unsaved record. updateScore stores the new best here; when the score later falls
   * to 0 with a pending record, it saves preferences and puts this back to -1.
   */
  private int newHighScore = -1;

  /**
   * Saved and restored under "SquidTouches_" with the other preferences.
   */
  public int squidTouches;

  /**
   * Cleared when the elf popup is taken down 5 s after it appears.
   */
  public boolean trySquidEnabledSquid;
  /**
   * Incremented once per accepted throw; TryToShowElf needs at least 2 before it shows the elf and
   * then sets it back to 0.
   */
  private int throwsSinceLastSquidPopup;
  /**
   * The popup chosen by TryToShowElf; the elf's tap handler reads its end and start positions to
   * animate the catch and the retreat.
   */
  private SquidPopups currSquidPopup;
  public String objBeforeTryingSquid;
  /**
   * Parsed object.plist dictionaries keyed by item name. Code reads keys such as "default",
   * "tryMe", "requiredProduct", "framesPrefix", "texture", "idleAnimation" and "switchSound", and
   * loadGameElements stores a runtime "_tryMeButton" entry back in.
   */
  Map<String, Map<String, Object>> otherObjects;

  /**
   * The libGDX Preferences store named PREFS_NAME; created on demand in load, getPreferences and
   * the offer-wall and video-offer setup, and null before that.
   */
  public Preferences prefs;


  /* General Game stuff */
  public TouchHandler touchHandler;
  /**
   * Sound Effects
   * The single sound effects player that should be used
   */
  public SoundEffectsPlayer soundEffectsPlayer;
  /**
   * The object we're throwing (paper, TNT, etc)
   */
  public ThrownObject thrownObject;
  /**
   * One-shot flag: when set, the next reset() call only clears it and returns, so that reset does
   * nothing.
   */
  public static boolean skipReset;
  /**
   * Current wind, rolled by newWindSpeed to a magnitude between 0.4 and about 3.99. Its sign picks
   * the fan side and the try-me fan position, and it shifts the impact x in
   * throwObjectWithStartPoint.
   */
  private float windSpeed;
  /**
   * Created in loadLayer before a layer marked addFanBefore; newWindSpeed and setThrownObjectByKey
   * use it without a null check, so the level must contain such a layer.
   */
  private MovieClip fan;
  /**
   * Looping ambient track at volume 0.6; paused and resumed with the app and disposed in dispose.
   */
  public Music ambientSoundChannel;
  /**
   * When above 0, reset() waits this many seconds, clears it and tries again, and non-forced head
   * turns are refused. Taunts and the keyboard smash set it.
   */
  public float globalResetDelay;
  /**
   * Stopped and cleared in landedOnGround, so a flight sound never outlives the landing.
   */
  public Music currentFlightSound;
  public Button adventCalendarSprite;
  /**
   * The boss
   */
  public Target target;
  /**
   * Overlays and bump animations push this up so that idle waits for them.
   * Extended by hit points marked resetIdleTimer.
   */
  private double timeTillNextIdle;

  /**
   * While true, reset leaves a pending newObjectOnReset in place instead of switching to it.
   */
  private boolean _showTrophyUnlockOnReset = false;
  /**
   * Name of the object picked through a try-me button. While set, throws do not count down the
   * next try-me prompt, updateScore keeps the score instead of zeroing it, and reset keeps
   * switching back to this object.
   */
  String currentlyTrying;
  /**
   * Flight duration
   */
  private static float flightDuration = .5f;
  private static boolean allowHighResImages; // A flag to determine if the app can use high resolution assets
  private Button leftArrow;
  private Button rightArrow;
  /**
   * # of misses after the target has turned head
   */
  private int missesSinceHeadTurn;
  /**
   * # of misses after the lastly broken object
   */
  private int missesSinceLastBreak;

  /**
   * Set while a new object's atlases are scheduled to load; switchObject ignores taps until
   * loadNewFrames clears it.
   */
  private boolean loadingNewFrames;
  /**
   * Gates throwObjectWithStartPoint. Cleared at the start of setThrownObjectByKey, set 1 s after a
   * switch if the key is still current, and set at the end of every reset.
   */
  private boolean readyForThrow;
  /**
   * Delayed actions that drive the head-turn story. addTurnAction adds them and clearTurnActions
   * cancels them; access is synchronized because it is touched from both of those methods and from
   * the actions themselves.
   */
  private ArrayList<DelayedRunnableAction> turnActions = new ArrayList<DelayedRunnableAction>();


  private Button shelfOrganizer;

  /**
   * Epoch milliseconds of the last object switch, set in load; hasMetSwitchDelay compares the
   * current time against it.
   */
  long lastObjectSwitch = 0;
  /**
   * Holds the previous key while a new object's atlases load, and is cleared once
   * setThrownObjectByKey finishes building the new object.
   */
  String tempCurrentObjectKey;
  /**
   * Key of the current object, used to look up object specifics of hit points
   */
  private String currentObjectKey;
  /**
   * Handle of the object's looping idle sound; a stream id of -1 is treated the same as no stream
   * by the pause, resume and clear helpers.
   */
  private SoundStreamObject thrownObjectIdleStreamID;
  /**
   * Set only after load(String) completes on the render thread and cleared by dispose; idle
   * countdown animations and interstitials wait for it.
   */
  private boolean loaded = false;

  /**
   * Generic hit sounds are used when the current object doesn't use its own hit sounds everywhere
   */
  public static String[] genericHitSounds;
  /**
   * Sound name tables are static and filled by loadSoundStrings, which the constructor calls
   * before anything can play them.
   */
  private static String[] ambientSounds;
  private static String[] annoyedSounds;
  private static String[] painSounds;
  /**
   * Sounds played at random after a miss
   */
  private static String[] mockSounds;
  private static String[] elfAppearSounds;
  private static String[] elfCaughtSounds;

  /**
   * Created in load(String) before getPreferences, which reads the saved locks into it; several
   * accessors below use it without a null check and so need load to have run.
   */
  ObjectLockManager _lockManager;
  public AdventCalendar adventCalendar;
  public Image adventCalendarBadge;
  public Label adventCalendarBadgeLabel;
  /**
   * Number shown on the advent calendar badge; adventCalendarBadgeAddNum keeps it at 0 or above.
   */
  private int adventCalendarBadgeNum;
  /**
   * Arrow showing the wind direction
   */
  public Image arrow;
  public AchievementBannerManager bannerManger;
  /**
   * Break sound file per breakable key, filled in loadLayer only for breakables that name a sound.
   */
  private Map<String, String> breakableSounds;
  /**
   * HashMap containing all the breakable actors
   */
  private Map<String, SafeActor> breakables;
  public Label highScoreTextField;
  /**
   * Epoch milliseconds of the last interstitial, restored from and saved to LAST_THROW.
   */
  private long lastThrowForIntersticials;
  /**
   * Object that was in use before a try-me button was tapped; reset switches back to it once
   * currentlyTrying is cleared.
   */
  private String objectBeforeTryMe;
  private Map<String, Button> objectButtons;
  private Map<String, AnimationData> playableAnimations;
  /**
   * Names of all allowed items, in the key order of otherObjects; switchObject and
   * objectIsUnlocked check membership here.
   */
  private ArrayList<String> possibleItems;
  /**
   * The banner button created depending on poster info if true
   * # POSTER */
  private Button posterButton;
  private TextureAtlas posterAtlas;
  /**
   * The poster info that stores the poster parameters
   * # POSTER
   */
  private PosterInfo posterInfo;
  public Group scoreGroup;
  public Button scoreSprite;
  public Label scoreTextField;
  private Button squidPopupButton;
  public Image throwMeImage;
  /**
   * Countdown of counted throws until the next try-me prompt.
   */
  private int throwsTillNextTryMe;
  /**
   * Hidden, disabled try-me buttons built in loadGameElements; showTryMe reveals one at random and
   * hideTryMe hides them all.
   */
  private ArrayList<Button> tryMeButtons;
  public Image tryMeFanButton;
  public Image tryMeShelfButton;
  private TextureRegion tryMeTex;
  public WindSpeedIndicator windIndicator;
  /**
   * Key of an object to switch to on the next reset that does not have a trophy unlock pending.
   */
  private String newObjectOnReset = null;
  private Platform _platform = Platform.UNKNOWN;
  /**
   * If the application supports game services, this allows interaction with
   * these services.
   */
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
  /**
   * Stage correction factors read in create; loadUIElements scales UI sprites by them so buttons
   * keep their intended size on other screen shapes.
   */
  public float vCorrectionScale = 1.0f;
  public float hCorrectionScale = 1.0f;
  /**
   * Time of the last pause in milliseconds, or null when no pause is waiting to be counted as a
   * new launch.
   */
  private Long _pauseTime = null;
  /**
   * When a directory and name list are both cached, the next loadItemSounds call unloads all
   * object sounds before loading the new set.
   */
  ArrayList<String> _cachedSoundNames = null;
  String _cachedSoundDirectory = null;

  // Shows (what != 0) or hides (what == 0) the scoreboard text
  private Handler scoreboardTextVisibilityHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Alpha is set directly, so the text group becomes fully transparent or fully opaque with no
      // fade. This Handler is bound to the looper of the thread that constructed the Game.
      scoreGroup.getColor().a = msg.what == 0 ? 0.0f : 1.0f;
    }
  };

  // Sends the target back to idle and resets the head turn state
  private Handler forceHeadTurnFromRed = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Clearing first drops any queued head-turn or hit animation, so idle plays next; the
      // counters and flags then match a target facing away.
      target.clearQueue();
      target.queue("idle_");
      hitsSinceHeadTurn = 0;
      missesSinceHeadTurn = 0;
      targetsHeadTurned = false;
      isWaitingToThrowPaperBack = false;
    }
  };

  /**
   * Delayed achievement banner messages go through this handler; unlockAchievement sends them.
   */
  public BannerHandler showAchievementBanner = new BannerHandler(this);
  /**
   * True if a poster should be created
   * # POSTER
   */
  private boolean createPoster = false;
  /**
   * Remembered so reset can keep the thrown object hidden while the scene is hidden.
   */
  private boolean _sceneVisibility = true;
  /**
   * Width used to place edge-relative UI such as the try-me fan and the elf's end position; set to
   * SCREEN_WIDTH in the constructor.
   */
  private int screenWidth;

  /**
   * Probability tables built in the constructor from parallel value and weight arrays; each roll()
   * picks one value by those weights.
   */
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
    // Only stores the collaborators and builds the sound and probability tables; no stage, texture
    // or audio object is made here, since those come in create() and load().
    super();

    _gameServices = gameServices;

    _platform = platform;

    //Set flag if high resolution images can be used
    allowHighResImages = enableHighres;

    //Retain a reference to the activity
    activity = activ;

    // Store AchievementsLauncher class implementation
    achievementsLauncher = achieveLauncher;

    // Layout below uses this fixed width rather than the device's pixel width.
    screenWidth = SCREEN_WIDTH;              // Screen width

    // Fills the static sound name arrays before any sound can be played.
    loadSoundStrings();

    // Rolled after a back-of-head hit when the object shows bumps, with weights 4, 3 and 3 for
    // nothing, a bump overlay and a twirl with dizzy spirals.
    nothingBumpOrDizzy = new Probability<String>(new String[] {"NONE", "bump", "twirl"},        new double[] {4, 3, 3});
    nothingBirdsOrStars = new Probability<String>(new String[] {"NONE", "birds", "stars"},      new double[] {4, 3, 3});
    // Weights 1 to 7 for true and false; keyboardSmashObjectsHit smashes only on a true roll.
    shouldSmashKeyboard = new Probability<Boolean>(new Boolean[] {true,false},                                      new double[] {1, 7});
    // Weights 1 to 4 for true; strikeThrow turns the head after a back hit only on a true roll.
    turnAround = new Probability<Boolean>(new Boolean[] {true,false},                                          new double[] {1, 4});
    // Weights 8 to 2 for true; getTauntToDo picks a taunt only on a true roll.
    shouldTaunt = new Probability<Boolean>(new Boolean[] {true,false},                                    new double[] {8,2});

    this.contentLoader = contentLoader;
  }

  /**
   * Alternative constructor to set richer graphics to false and a null _gameServices
   */
  public Game(Activity activ, ContentLoader contentLoader, AchievementsLauncher achieveLauncher, Platform platform) {
    // Delegates with high-resolution images off and no game services.
    this(activ, contentLoader, achieveLauncher, false, platform, null);
  }

  /** A delegate to fetch data from the model */
  private ContentLoader contentLoader;

  /**
   * Saves per-level score and best score, squid touches, the interstitial time and object locks,
   * then flushes and asks for a backup. Returns without writing while prefs or Gdx.app are
   * missing, which happens before load and after shutdown. pause, resume, dispose, updateScore and
   * resetHighscore all call it.
   */
  public void setPreferences() {

    if (prefs == null) return;

    if (Gdx.app == null) return;

    // Scores are keyed by level name, so they are skipped until the level plist has been parsed.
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

    prefs.flush();

    // A backup is only requested when the activity is the free game activity; see requestBackup.
    requestBackup();
  }


  /**
   * Must run after levelInfo and _lockManager exist, as load(String) arranges. Reads the saved
   * state and increments each launch counter once per call, then writes the new counts back
   * without flushing.
   */
  private void getPreferences() {

    if (prefs == null) {
      prefs = Gdx.app.getPreferences(PREFS_NAME);
    }

    _lockManager.readLocks(prefs, VERSION);

    // A missing score key reads as 0, so a new level starts at zero.
    score = prefs.getInteger("Score_" + levelInfo.name);
    highScore = prefs.getInteger("HighScore_" + levelInfo.name, 0);

    squidTouches = prefs.getInteger("SquidTouches_");

    // Launch counters: per version and type, per version, per type, and overall. The two
    // type-keyed ones count free-build launches, so they are kept only while _isFree is set.
    if (_isFree) launchCurrentCount = prefs.getInteger(LAUNCH_COUNT + VERSION + TYPE_FREE);
    // Counters always kept, whatever the build type.
    launchCurrentVersion = prefs.getInteger(LAUNCH_COUNT + VERSION);
    if (_isFree) launchCurrentType = prefs.getInteger(LAUNCH_COUNT + TYPE_FREE);
    launchApp = prefs.getInteger(LAUNCH_COUNT);

    // Example: on the first launch of a free build all four counters go from 0 to 1; on a paid
    // build only the version and overall counters move.
    if (_isFree) launchCurrentCount++;
    launchCurrentVersion++;
    if (_isFree) launchCurrentType++;
    launchApp++;

    if (_isFree) prefs.putInteger(LAUNCH_COUNT + VERSION + TYPE_FREE, launchCurrentCount);
    prefs.putInteger(LAUNCH_COUNT + VERSION, launchCurrentVersion);
    if (_isFree) prefs.putInteger(LAUNCH_COUNT + TYPE_FREE, launchCurrentType);
    prefs.putInteger(LAUNCH_COUNT, launchApp);

    // With no saved time the value is 0, so the first interstitial check sees a gap far above 90
    // s.
    lastThrowForIntersticials = prefs.getLong(LAST_THROW, 0);
  }

  /**
   * Suffix for the free-build launch counter keys.
   */
  private static final String TYPE_FREE = "_Free";
  /**
   * Launches of this version in the free build.
   */
  private int launchCurrentCount;
  /**
   * Launches of this version, any build.
   */
  private int launchCurrentVersion;
  /**
   * Launches of the free build across versions.
   */
  private int launchCurrentType;
  /**
   * Launches overall; resume adds one after a long pause, and runIntersticialCheck requires it to
   * exceed 2, so the first two launches see no interstitial.
   */
  private int launchApp;
  /**
   * True for the free build, the default here. The paid activity clears it.
   */
  private boolean _isFree = true;
  private boolean _isLite;

  /**
   * Marks the build as free or not; set before load(), since getPreferences reads it.
   */
  public void setIsFree(boolean isFree) {
    // Example: a paid activity calls this with false before load(), and getPreferences then skips
    // the two free-build counters.
    _isFree = isFree;
  }

  /**
   * Stores the lite flag; nothing reads it yet.
   */
  public void setIsLite(boolean isLite) {
    _isLite = isLite;
  }

  /**
   * Resumes the FLAP purchase framework, the store behind the shelf's purchase manager.
   */
  public void flapResume() {
    if (shelf != null) shelf.startPurchaseManager();
  }

  /**
   * Pauses the FLAP purchase framework, the store behind the shelf's purchase manager.
   */
  public void flapPause() {
    if (shelf != null) shelf.stopPurchaseManager();
  }

  /**
   * Callback from one of the implemented listener interfaces; it only forwards to requestBackup.
   */
  @Override
  public void onBackupRequest() {
    requestBackup();
  }

  /**
   * Backups go through the free game activity's backup service; any other activity type makes this
   * a no-op.
   */
  private void requestBackup() {
    if (activity != null) {
      if (activity instanceof AndroidGameFree) {
        ((AndroidGameFree)activity).requestBackupFromService();
      }
    }
  }

  /**
   * Returns the layer built at the index that the enum value names; loadLayer appends layers in
   * plist order, so the enum values must follow the level's layer order.
   */
  public Actor getLayer(GameLayers layers) {
    return this.layers.get(layers.getValue());
  }

  /**
   * An unknown item string is logged and reported as unlocked, so daily challenges never stall on
   * it.
   */
  public boolean isItemChallengeUnlocked(String itemString) {
    ShelfItems item = ShelfItems.getItem(itemString);
    if (item == null) {
      Trace.e("Daily Challenges", "Error: item not found via string value");
      return true;
    }
    return isItemChallengeUnlocked(item, false);
  }

  /**
   * Before load creates the lock manager every item counts as throwable.
   */
  public boolean isItemChallengeUnlocked(ShelfItems item, boolean ingoreTried) {
    if (_lockManager == null)
    {
      return true;
    }

    return _lockManager.canThrowItem(item, ingoreTried);}

  /**
   * Same lock check as above but with the tried state ignored, which tells whether an achievement
   * could still unlock the item.
   */
  public boolean isItemAchievementUnblockable(ShelfItems item) {
    if (_lockManager == null)
    {
      return true;
    }

    return _lockManager.canThrowItem(item, true);}

  /**
   * Reads straight from the lock manager, so it must only be called after load(String).
   */
  public boolean getHasTriedShelf() {
    return _lockManager.hasTriedShelf;
  }

  public void setHasTriedShelf(boolean hasTriedShelf) {
    _lockManager.hasTriedShelf = hasTriedShelf;
  }

  /**
   * Delegates to the lock manager, passing this Game as the third argument; like the accessors
   * above it needs load(String) to have run.
   */
  public void unlockItem(ShelfItems item, boolean unlockViaAchievement) {
    _lockManager.setItemLock(item, unlockViaAchievement, this);
  }

  /**
   * prefs must exist; a missing key reads as false.
   */
  public Boolean getBooleanPreference(String key) {
    return prefs.getBoolean(key);
  }

  /**
   * Returns false without writing while prefs is still null; otherwise writes, flushes and
   * requests a backup.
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

  /**
   * Coin counter on screen; null until addJerkCoinsButton runs, which is why the balance callbacks
   * check it.
   */
  private PiggyBankButton _piggyBankButton;

  /**
   * Needs font and piggySmallFont from loadUIElements, so load(String) calls it after that method.
   * It places the piggy bank at (-10, 416), shows the current balance, then sets up daily
   * challenges and the glow.
   */
  private void addJerkCoinsButton() {

    TextureRegion piggy = GetCorrectEnvSubTexture("coincounter");
    TextureRegion glow = GetCorrectEnvSubTexture("coincounter_glow");

    _piggyBankButton = new PiggyBankButton(piggy, glow, hCorrectionScale, vCorrectionScale, font, piggySmallFont, this);
    _piggyBankButton.setX(-10);
    _piggyBankButton.setY(416);

    stage.addActor(_piggyBankButton);

    // Make sure most recent value of Jerk Coins are being shown.
    udpateDisplayedAmountOfJerkCoins();
    // Daily challenges are set up only once the piggy bank exists.
    DailyChallengeManager.getInstance(this).setup();
    updatePigGlow();
  }

  private BitmapFont piggySmallFont;

  /**
   * Called when the Jerk Coin balance changes; updates the balance on the piggy bank
   * @param jerkCoinsBalance
   */
  public void onJerkCoinBalanceChanged(float jerkCoinsBalance) {
    // Balance updates that arrive before the button is built are dropped;
    // udpateDisplayedAmountOfJerkCoins reads the balance again once it exists.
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
    // Updates the video tab's progress bar when the tab exists.
    if (videosTab != null)
    {
      videosTab.updateProgress(currency);
    }
  }

  /**
   * Pulls the balance from the currency manager singleton and routes it through the same callback
   * used for live changes.
   */
  public void udpateDisplayedAmountOfJerkCoins() {
    if (_piggyBankButton != null) {
      float balance = JerkCoinsCurrencyManager.getInstance().getBalance();
      onJerkCoinBalanceChanged(balance);
    }
  }

  /**
   * Puts the try-me fan button on the upwind side: x = 5 when the wind is positive, else flush
   * with the right edge less 5. Example with a 40-unit button: 320 - 40 - 5 = 275.
   */
  private void loadTryMeFanWind() {
    if (tryMeFanButton != null) {
      if (windSpeed > 0) {
        tryMeFanButton.setX(5);
      } else {
        tryMeFanButton.setX(screenWidth - tryMeFanButton.getWidth() - 5);
      }
    }
  }
  /**
   * Main score font, created in loadUIElements and also passed to the piggy bank.
   */
  private BitmapFont font;

  private AlertDialog currencyDialog;
  private OfferWallTab offersTab;
  private VideoOffersTab videosTab;

  /**
   * Static sound name tables; must be filled before playback because every random sound helper
   * picks from them.
   */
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

    /**
     * libGDX lifecycle entry. It builds the stage, makes it the input processor, starts sound
     * loading on a background AsyncTask, and installs the touch handler; level loading happens
     * later in load().
     */
    public void create() {
        stage = new MainStage(
                SCREEN_WIDTH,
                480.0f,
                true);
        // Read right after the stage exists because loadUIElements and addJerkCoinsButton scale
        // buttons by these values.
        vCorrectionScale = stage.getVerticalCorrectionScale();
        hCorrectionScale = stage.getHorizontalCorrectionScale();
        Gdx.input.setInputProcessor(stage);

        soundEffectsPlayer = new SoundEffectsPlayer(activity);

        SoundLoaderTask soundTask = new SoundLoaderTask();
        soundTask.execute();

        touchHandler = new TouchHandler(this);
        stage.addActor(touchHandler);
        // A stage-level listener forwards every touch to the touch handler, so swipes register
        // anywhere on screen; in libGDX only a touchDown that returns true also receives the
        // matching touchUp.
        stage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return touchHandler.onTouchListener.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                touchHandler.onTouchListener.touchUp(event, x, y, pointer, button);
            }
        });
    }


    /**
     * Loads generic sounds off the render thread; doInBackground logs a failure and returns false,
     * and the other overrides only defer to AsyncTask.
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
            Trace.i(LOG_TAG, "load sounds");
            try {
                loadSounds();
            } catch (Exception e) {
                Trace.e(LOG_TAG, "Failed to load sounds", e);
                return false;
            }
            return true;
        }
    }

    /**
     * Starts a thread that waits 250 ms and then posts the real load onto the libGDX render
     * thread, where textures can be created. Any load failure is logged and the activity is
     * finished; loaded becomes true only on success.
     */
    public void load() {
        new Thread(() -> {
            try {
                Thread.sleep(250);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String resourceName = "Normal";
                        try {
                            load(resourceName);
                            loaded = true;
                        } catch (Exception e) {
                            Trace.e(LOG_TAG, "Error loading level", e);
                            getActivity().finish();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }).start();
    }

    /**
     * Loads the level plist and then builds the game in a required order: prefs and lock manager
     * before getPreferences, which reads locks; level atlases, layers and target before objects;
     * UI fonts before the coin button; reset before the default object, so wind and the fan are
     * set first; shelf, calendar and poster last; then the elf loop.
     */
    private void load(String levelName) throws Exception {
        FileHandle plistFile = contentLoader.getFileHandle("levels/" + levelName + ".plist");
        levelInfo = new LevelInfo(PListParser.parseDict(plistFile.read()));

        if (prefs == null)
            prefs = Gdx.app.getPreferences(PREFS_NAME);

        achievements = AchievementTracker.getInstance(this);
        _lockManager = new ObjectLockManager(achievements);

        getPreferences();

        achievements.configureAchievements(this);
        Trace.i(LOG_TAG, "load prefs");
        achievements.recheckAchievementBlockers();
        Trace.i(LOG_TAG, "load level");
        loadLevel();
        Trace.i(LOG_TAG, "load game elements");
        loadGameElements();
        Trace.i(LOG_TAG, "load ui elements");
        loadUIElements();
        addJerkCoinsButton();
        loadOfferwallButton();
        loadVideoOffersButton();
        scanTrophyForReset();
        // No thrown object exists yet, so this reset only rolls wind, places the fan and hides the
        // arrow and breakables.
        reset();

        // Centred on (160, 420): x = 160 - width / 2 and y = 420 - height / 2. It is not
        // touchable, so taps pass through to the scene.
        throwMeImage = new Image(GetCorrectEnvSubTexture("throwMe_upSkin"), allowHighResImages);
        throwMeImage.setX(160 - throwMeImage.getWidth() / 2);
        throwMeImage.setY(420 - throwMeImage.getHeight() / 2);
        throwMeImage.setTouchable(Touchable.disabled);
        throwMeImage.getColor().a = 0.8f;
        throwMeImage.addAction(new AlphaLoopAction(0.35f, 0.5f, 0.8f, 0.5f));
        stage.addActor(throwMeImage);

        // The last key with "default" true wins; HashMap order is unspecified, so only one object
        // should carry the flag.
        String objectKey = null;
        for (String key : otherObjects.keySet()) {
            if (Util.falseOnNull((Boolean) otherObjects.get(key).get("default")))
                objectKey = key;
        }

        if (objectKey != null)
            setThrownObjectByKey(objectKey, false);

        // Starts the 500 ms switch delay now, so an arrow tap right after load is ignored.
        lastObjectSwitch = System.currentTimeMillis();

        loadTryMeFan();

        updateScore(score);

        // Built at x = -200, fully off the 320-wide screen; its own code slides it in. The
        // calendar below follows the same layout.
        shelf = new Shelf(this);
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


        Trace.i(LOG_TAG, "done loading");
        // Fetches any poster on the UI thread; tryPoster and render finish the job.
        checkForPoster();
        // Starts the elf popup loop, which reschedules itself every 30 s.
        TryToShowElf();
    }

    /**
     * Created only once, and only when prefs and stage exist; handleOfferwallChanges calls it
     * again if it was skipped at load.
     */
    private void loadOfferwallButton() {

        if (offersTab == null && prefs != null && stage != null) {
            offersTab = new OfferWallTab(prefs, "downloadTab", this);
            stage.addActor(offersTab);
        }
    }

    /**
     * Same one-time creation rule as the offer-wall tab.
     */
    private void loadVideoOffersButton() {
        if (videosTab == null && prefs != null && stage != null) {
            videosTab = new VideoOffersTab(prefs, this);
            stage.addActor(videosTab);
        }
    }

    /**
     * Shows an interstitial when there is no no-ads entitlement, the game is loaded, the app has
     * launched more than twice and more than 90 s have passed since the last one, or skipTimer is
     * set. Before load it retries every 0.5 s with skipTimer true. Example: 60 000 ms since the
     * last one fails the timer check.
     */
    private void runIntersticialCheck(boolean skipTimer) {
        if (hasNoAdsEntitlement()) {
            return;
        }
        if (isLoaded()) {
            long diff = Math.abs(lastThrowForIntersticials - new Date().getTime());

            if (launchApp > 2 && (diff > lastThrowConversion || skipTimer)) {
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
        // The activity manager is passed on to the target and events.
        ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);

        Trace.e(LOG_TAG, "GDX Width: " + Gdx.graphics.getWidth());

        FileHandle targetFrames = null;
        FileHandle shelfFiles = null;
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

        // First idle countdown: a random int from 0 to 150 divided by 10, plus 5, giving about 5
        // to 20 seconds.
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

    /**
     * Builds one level layer. A plain layer becomes an image, optionally preceded by the fan; the
     * target layer becomes a group holding the target and its overlay clips. Breakables go onto
     * the stage hidden, and a plain layer's animations are added after it, so draw order follows
     * load order.
     */
    protected void loadLayer(Layer layerInfo) {
        Actor layer = null;
        if (!layerInfo.isTarget) {
            if (layerInfo.addFanBefore) {
                // Fan frames are the indexed regions "fan_" 1 to 4; at 0.04 s per frame the fan
                // cycles 25 frames a second.
                TextureRegion[] frames = {GetCorrectEnvSubTexture("fan_", 1), GetCorrectEnvSubTexture("fan_", 2),
                        GetCorrectEnvSubTexture("fan_", 3), GetCorrectEnvSubTexture("fan_", 4)};
                fan = new MovieClip(new Animation(0.04f, frames));
                fan.setY(levelInfo.fanYCoord);
                stage.addActor(fan);
                fan.setTouchable(Touchable.enabled);
            }
            layer = new Image(GetCorrectEnvSubTexture(layerInfo.image), allowHighResImages);

        } else {
            layer = new Group();
            ArrayList<Actor> fadeAfter = new ArrayList<Actor>();

            ((Group) layer).addActor(target);

            Map<String, AnimationData> layerAnims = layerInfo.animations;
            if (layerAnims == null)
                layerAnims = new HashMap<String, AnimationData>();

            PointF offset = layerInfo.position;
            for (String key : layerAnims.keySet()) {
                AnimationData animData = layerAnims.get(key);
                // Frames come from the target's frame source, not the environment atlas.
                TextureRegion[] frames = target.getFrames(animData.framePrefix, 0);

                // Slot count for the expanded clip: one pass plus framesRepetition extra passes;
                // for example, 4 frames with framesRepetition 2 give 4 + 8 = 12 slots. Reverse
                // adds a mirrored pass without the last frame; for example, 4 frames give 4 + 3
                // = 7 slots.
                int framesCount = frames.length + frames.length * animData.framesRepetition;
                if (animData.reverse)
                    framesCount += frames.length - 1;

                // Fills the slots in order: one pass, framesRepetition further passes, then for
                // reverse the frames from the second-to-last back to the first.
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
                    for (int i = frames.length - 2; i >= 0; i--) {
                        anim[index] = frames[i];
                        index++;
                    }
                }

                // A zero frame rate falls back to DEFAULT_FPS before the 1 / fps division below.
                if (animData.fps == 0)
                    animData.fps = DEFAULT_FPS;

                MovieClip mc = new MovieClip(new Animation(1.0f / animData.fps, anim));

                // Per-frame duration overrides by index; entries that are null keep the base
                // duration.
                for (int i = 0; i < mc.getFrameCount(); i++) {
                    Number duration = animData.frameDurations.get(i);
                    if (duration != null) {
                        mc.getAnimation().setFrameDuration(i, duration.floatValue());
                    }
                }

                // Clips inside the group are placed relative to the layer, so its offset is
                // subtracted. Clips moved behind the thrown object live on the stage and keep
                // stage coordinates. The PointF is changed in place, so this must run once per
                // parsed LevelInfo.
                PointF position2 = animData.position;
                if (!animData.moveBehindThrownObject) {
                    position2.x -= offset.x;
                    position2.y -= offset.y;
                }

                mc.setX(position2.x);
                mc.setY(position2.y);
                // Starts hidden and transparent; playOverlayAnimation shows it on demand.
                mc.getColor().a = 0f;
                mc.setVisible(false);
                mc.setLoop(animData.loops);
                animData.clip = mc;

                playableAnimations.put(key, animData);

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
        // Position and scale apply the same way to image layers and the target group.
        PointF position = layerInfo.position;
        layer.setX(position.x);
        layer.setY(position.y);

        layer.setScaleX(layerInfo.scale);
        layer.setScaleY(layerInfo.scale);

        stage.addActor(layer);
        // Index in this list is what getLayer and posterInfo.layer refer to.
        layers.add(layer);

        // A breakable is either a sprite image or an animated clip; entries with neither are
        // skipped.
        Map<String, Breakable> breakables = layerInfo.breakables;
        for (String key : breakables.keySet()) {
            Breakable breakable = breakables.get(key);
            SafeActor breakableLayer = null;
            if (breakable.sprite != null) {
                breakableLayer = new Image(GetCorrectEnvSubTexture(breakable.sprite), allowHighResImages);
            } else if (breakable.animation != null) {
                breakableLayer = new MovieClip(new Animation(0.1f, target.getFrames(breakable.animation, 0)), true);
            } else {
                continue;
            }

            PointF position2 = breakable.position;
            // Truncated toward zero in place, for example 12.7 to 12 and -3.5 to -3.
            position2.x = (int) (position2.x);
            position2.y = (int) (position2.y);

            breakableLayer.setX(position2.x);
            breakableLayer.setY(position2.y);
            // Alpha 0 means intact. breakObject sets it to 1, missThrow reads a non-zero alpha as
            // already broken, and reset returns all of them to 0 after more than one miss since
            // the last break.
            breakableLayer.getColor().a = 0f;
            stage.addActor(breakableLayer);

            this.breakables.put(key, breakableLayer);

            if (breakable.sound != null) {
                breakableSounds.put(key, breakable.sound);
            }
        }

        // Animations of plain layers go straight onto the stage; a missing frame set is skipped,
        // and a null fps falls back to DEFAULT_FPS.
        if (!layerInfo.isTarget) {
            Map<String, AnimationData> layerAnims = layerInfo.animations;
            for (String key : layerAnims.keySet()) {
                AnimationData animData = layerAnims.get(key);
                String framePrefix = animData.framePrefix;
                TextureRegion[] frames = target.getFrames(framePrefix, 0);

                if (frames == null)
                    continue;

                Number fps = animData.fps;
                if (fps == null)
                    fps = DEFAULT_FPS;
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

    /**
     * Parses object.plist for every allowed shelf item from internal files, registers each item's
     * daily challenges, and builds a hidden try-me button for each locked item marked "tryMe" that
     * has an object button. It also adds the shelf organizer and starts the try-me countdown.
     */
    private void loadGameElements() throws Exception {

        otherObjects = new HashMap<String, Map<String, Object>>();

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

        for (String item : otherObjects.keySet()) {
            Map<String, Object> objectData = otherObjects.get(item);
            // The "dailyChallenges" entry is cast without a check; a missing entry passes null to
            // the manager.
            dailyChallengeManager.registerChallengeData(item, (ArrayList<Map<String, Object>>) objectData.get("dailyChallenges"));
            possibleItems.add(item);
        }

        tryMeTex = GetCorrectEnvSubTexture("tryMe_upSkin");
        tryMeButtons = new ArrayList<Button>();
        for (String itemKey : possibleItems) {
            // A missing "tryMe" value counts as false.
            if (Util.falseOnNull((Boolean) otherObjects.get(itemKey).get("tryMe"))) {
                if (!objectIsUnlocked(itemKey)) {
                    final Button objectButton = objectButtons.get(itemKey);

                    if (objectButton == null)
                        continue;

                    final Button tryMeButton = new Button(tryMeTex, allowHighResImages);
                    tryMeButton.setName(itemKey);
                    // Centres the try-me button on its object button: x = bx + bw / 2 - tw / 2,
                    // and the same for y.
                    tryMeButton.setX(objectButton.getX() + (objectButton.getWidth() / 2) - (tryMeButton.getWidth() / 2));
                    tryMeButton.setY(objectButton.getY() + (objectButton.getHeight() / 2) - (tryMeButton.getHeight() / 2));
                    tryMeButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            tryObject(tryMeButton);
                        }
                    });
                    tryMeButton.setVisible(false);
                    tryMeButton.setDisabled(true);
                    tryMeButtons.add(tryMeButton);
                    objectButton.getParent().addActor(tryMeButton);

                    Map<String, Object> objectData = otherObjects.get(itemKey);
                    // Stored back into the object's data under "_tryMeButton".
                    objectData.put("_tryMeButton", tryMeButton);
                }
            }
        }

        TextureRegion organizerTex = GetCorrectEnvSubTexture("organizer");

        // Organizer button at (0, 270). A tap that closes the video tab, or comes while the tab is
        // animating, does nothing else; otherwise it toggles the shelf and records whether the
        // shelf was tried.
        shelfOrganizer = new Button(organizerTex, allowHighResImages);
        shelfOrganizer.setName("organizer");
        shelfOrganizer.setPosition(0, 270);
        shelfOrganizer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (closeVideoTabIfOpen() || isVideoOpenOrAnimating()) {
                    return;
                }
                if (shelf != null) {
                    _lockManager.hasTriedShelf = shelf.touched();
                }
            }
        });
        stage.addActor(shelfOrganizer);

        // First prompt comes after BaseThrowsTillNextTryMe counted throws.
        throwsTillNextTryMe = BaseThrowsTillNextTryMe;

    }

    /**
     * Builds the on-screen UI in 320 x 480 stage units: wind indicator, aiming arrow, fonts,
     * scoreboard, advent calendar and badge, object arrows, score labels, achievement banners,
     * version label and elf popup. Its fonts must exist before addJerkCoinsButton runs.
     */
    private void loadUIElements()
    {
        // Local copies shadow the fields for the rest of the method.
        float vCorrectionScale = this.vCorrectionScale;
        float hCorrectionScale = this.hCorrectionScale;

    	//UI: wind speed indicator
        windIndicator = new WindSpeedIndicator(GetCorrectEnvSubTexture("windArrow"), vCorrectionScale, hCorrectionScale, allowHighResImages);
        windIndicator.setPosition(185, 452); 
        stage.addActor(windIndicator);

        //UI: arrow 
        arrow = new Image(GetCorrectEnvSubTexture("arrow"), allowHighResImages);
        arrow.setPosition(160-arrow.getWidth()/2, 400); 
        arrow.getColor().a = 0;
        stage.addActor(arrow);
        
        //Fonts:
        //setup the bitmap font
        font = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-128.fnt"), false);
        // The 128-pixel font drawn at one eighth is 16 units tall; the negative Y scale inverts
        // the font's vertical direction.
        font.getData().setScale(0.125f, -0.125f);

        piggySmallFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-128.fnt"), false);
        // 0.09375 = 12 / 128, a 12-unit font for the piggy bank and the badge count.
        piggySmallFont.getData().setScale(0.09375f, -0.09375f);


        // Create the score board label
        scoreSprite = new Button(GetCorrectEnvSubTexture("ScoreBoard"), allowHighResImages);
        scoreSprite.setName("scoreBoard");
        scoreSprite.setPosition(218, 336);
        // Stretched 1.15 times vertically on top of the correction scale.
        scoreSprite.setScale(hCorrectionScale, 1.15f*vCorrectionScale);
        // A tap shows the score only when the video tab did not consume it, the shelf is closed
        // and still, and the object is at home.
        scoreSprite.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
            	if (closeVideoTabIfOpen())
            			return;
                if ((shelf != null) && !shelf.isOpen() && !shelf.isMoving())
                {
                    if (thrownObject != null)
                    {
                        boolean isAtHome = thrownObject.isAtHome();
                        if (isAtHome)
                        {
                            if (!_blockScoreClick)
                            {
                                _blockScoreClick = true;
                                touchHandler.showScore();
                                _blockScoreClick = false;
                            }
                        }
                    }
                }
            }
        });

        adventCalendarSprite = new Button(GetCorrectEnvSubTexture("adventCalendar"), allowHighResImages);
        adventCalendarSprite.setName("adventCalendar");
        // Smaller vertical correction gets a taller stretch: with v = 0.75 the Y scale is about
        // 1.6 x 0.75 = 1.2, while v = 0.8 gives 1.15 x 0.8 = 0.92. The position is the same in
        // both branches.
        if (vCorrectionScale < 0.8f)
        {
            adventCalendarSprite.setPosition(218, 425);
            adventCalendarSprite.setScale(hCorrectionScale, 1.5999999f*vCorrectionScale);
        } else {
            adventCalendarSprite.setPosition(218, 425);
            adventCalendarSprite.setScale(hCorrectionScale, 1.15f*vCorrectionScale);
        }
        // Same guards as the scoreboard; a valid tap scrolls the calendar up.
        adventCalendarSprite.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (closeVideoTabIfOpen())
                    return;
                if ((shelf != null) && !shelf.isOpen() && !shelf.isMoving())
                {
                    if (thrownObject != null)
                    {
                        boolean isAtHome = thrownObject.isAtHome();
                        if (isAtHome) {
                            adventCalendar.scrollUp();
                        }
                    }
                }
            }
        });

        // Both sprites are inserted before the arrow in the root's child list, so the arrow draws
        // on top of them.
        stage.getRoot().addActorBefore(arrow, adventCalendarSprite);

        stage.getRoot().addActorBefore(arrow, scoreSprite);

       // Badge and count stay hidden until adventCalendarBadgeAddNum makes the count positive.
       adventCalendarBadge = new com.belrofen.OfficeJerk.uicomponent.Image(GetCorrectEnvSubTexture("SessionM-RedDot"), allowHighResImages);
       adventCalendarBadge.setPosition(248, 450);
       adventCalendarBadge.setScale(.8f);
       adventCalendarBadge.setVisible(false);
       stage.getRoot().addActor(adventCalendarBadge);
       LabelStyle piggySmallFontLabelStyle = new LabelStyle(piggySmallFont, Color.WHITE);
       adventCalendarBadgeLabel = new Label("0", piggySmallFontLabelStyle);
       adventCalendarBadgeLabel.setPosition(260, 469);
       adventCalendarBadgeLabel.setVisible(false);
       stage.getRoot().addActor(adventCalendarBadgeLabel);


      //toggleArrow_upSkin.png
        rightArrow = new Button(GetCorrectEnvSubTexture("toggleArrow_upSkin"), allowHighResImages);
        rightArrow.setPosition(215, 430);
        rightArrow.setX(rightArrow.getX() + (rightArrow.getWidth()-(rightArrow.getWidth()*hCorrectionScale))/2);
        rightArrow.setY(rightArrow.getY() + (rightArrow.getHeight()-(rightArrow.getHeight()*vCorrectionScale))/2);
        rightArrow.setScaleX(hCorrectionScale);
        rightArrow.setScaleY(vCorrectionScale);

        rightArrow.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if ((shelf != null) && !shelf.isOpen() && !shelf.isMoving()) {
                    switchObject(false);
                }
            }
        });
        stage.addActor(rightArrow);

        // Left arrow reuses the same region, mirrored, and steps backwards through the objects.
        TextureRegion leftArrowTexture = GetCorrectEnvSubTexture("toggleArrow_upSkin");
        leftArrowTexture.flip(true, false);
        leftArrow = new Button(leftArrowTexture, allowHighResImages);
        leftArrow.setPosition(70, 430);
        leftArrow.setX(leftArrow.getX() + (leftArrow.getWidth()-(leftArrow.getWidth()*hCorrectionScale))/2);
        leftArrow.setY(leftArrow.getY() + (leftArrow.getHeight()-(leftArrow.getHeight()*vCorrectionScale))/2);
        leftArrow.setScaleX(-1*hCorrectionScale);
        leftArrow.setScaleY(vCorrectionScale);
        leftArrow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if ((shelf != null) && !shelf.isOpen() && !shelf.isMoving()) {
                    switchObject(true);
                }
            }
        });

        stage.addActor(leftArrow);



        // Score labels live in this group at (70, 385); updateScoreboardSprites positions them
        // inside it and puts the group just after the scoreboard sprite.
        scoreGroup = new Group();
        scoreGroup.setPosition(70, 385);
        scoreGroup.setOrigin(0, 0);
        scoreGroup.getColor().a = 0;
        LabelStyle labelStyle = new LabelStyle(font, Color.RED);
        scoreTextField = new Label("0", labelStyle);
        scoreTextField.setTouchable(Touchable.disabled);
        scoreGroup.addActor(scoreTextField);
        highScoreTextField = new Label("0", labelStyle);
        highScoreTextField.setTouchable(Touchable.disabled);
        scoreGroup.addActor(highScoreTextField);

        updateScoreboardSprites(false);

        scoreGroup.getColor().a = 1;

        //Add the score to the main stage
        stage.addActor(scoreGroup);

        // Two banner fonts from the 16-pixel @2x face at 0.7 and 0.4 scale, flipped vertically
        // like the main font.
        BitmapFont font2 = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
        font2.getData().setScale(0.7f, -0.7f);
        BitmapFont font3 = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
        font3.getData().setScale(0.4f, -0.4f);


        bannerManger = new AchievementBannerManager(this, font2, font3);
        // Starts at x = SCREEN_WIDTH, just past the right edge.
        bannerManger.setPosition(SCREEN_WIDTH,50);
        bannerManger.setOrigin(0,0);

        stage.addActor(bannerManger);
        
        BitmapFont font4 = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
        font4.getData().setScale(0.25f, -0.25f);
        String versionName = "";
		try {
			// If the package lookup fails, the label shows an empty string.
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Trace.v(LOG_TAG, e.getMessage());
		}
        Label versionLabel = new Label(versionName, new LabelStyle(font4, Color.WHITE));
        versionLabel.setTouchable(Touchable.disabled);
        // Right-aligned 2 units from the right edge and set against the top: y = 480 - label
        // height + 2.
        versionLabel.setX(SCREEN_WIDTH - Math.abs(versionLabel.getPrefWidth()) - 2);
        versionLabel.setY(480 - Math.abs(versionLabel.getPrefHeight()) + 2);
        stage.addActor(versionLabel);

        // Elf popup button. The first tap per appearance slides it to the popup's end point in 0.2
        // s, unlocks the elf achievements, adds 5 points and plays a caught sound. After 0.5 s it
        // slides back over 0.3 s and is hidden 0.4 s later, 0.9 s after the tap.
        TextureRegion elfImgTexture = GetCorrectEnvSubTexture("elf");
        squidPopupButton = new Button(elfImgTexture, allowHighResImages);
        squidPopupButton.setName("squid_popup");
        squidPopupButton.setPosition(0, 415);
        squidPopupButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!elfHasBeenTapped) {
                    elfHasBeenTapped = true;
                    MoveToAction moveAction = new MoveToAction();
                    moveAction.setPosition(currSquidPopup.endPosition.x, currSquidPopup.endPosition.y);
                    moveAction.setDuration(0.2f);
                    moveAction.setInterpolation(Interpolation.pow2In);
                    squidPopupButton.addAction(moveAction);
                    unlockAchievement("ElfTapped", 0f);
                    unlockAchievement(AchievementTracker.achievementCatchElves, 0f);
                    increaseScoreBy(5);
                    soundEffectsPlayer.play(RandomUtil.getInstance().pickRandom(elfCaughtSounds), 0.5f);
                    callAfter(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            MoveToAction backAction = new MoveToAction();
                            backAction.setPosition(currSquidPopup.startPosition.x, currSquidPopup.startPosition.y);
                            backAction.setDuration(0.3f);
                            backAction.setInterpolation(Interpolation.pow2In);
                            squidPopupButton.addAction(backAction);
                            callAfter(0.4f, new Runnable() {
                                public void run() {
                                    squidPopupButton.setVisible(false);

                                }
                            });

                        }
                    });
                }
            }
        });
    }

    /**
     * Adds a signed amount and clamps at 0. Example: 2 plus -3 gives -1, clamped to 0, which hides
     * badge and label; 0 plus 2 shows "2".
     */
    public void adventCalendarBadgeAddNum(int numToAdd) {
        adventCalendarBadgeNum += numToAdd;
        if (adventCalendarBadgeNum <= 0)
        {
            adventCalendarBadgeNum = 0;
            adventCalendarBadge.setVisible(false);
            adventCalendarBadgeLabel.setVisible(false);
        } else {
            adventCalendarBadgeLabel.setText(adventCalendarBadgeNum+"");
            adventCalendarBadge.setVisible(true);
            adventCalendarBadgeLabel.setVisible(true);
        }
    }

    /**
     * Runs on the sound loader thread. It preloads generic sounds, opens the ambient track with
     * one retry after 100 ms, starts it looping, schedules the first ambient one-shot 6.5 s later,
     * then preloads switch sounds. An exception here reaches SoundLoaderTask, which logs it.
     */
    private void loadSounds() throws Exception {
        ArrayList rawData;

        // Audio
        rawData = PListParser.parseArray(Gdx.files.internal("sound/generic/Sounds.plist").read());
        soundEffectsPlayer.preloadGeneric(rawData, "generic");

        try {
            ambientSoundChannel = Gdx.audio.newMusic(Gdx.files.internal("sound/generic/l_office_ambient1.ogg"));
        } catch (Exception e) {
            Trace.e("AudioFile", "Error loading ambient");
            // short pause before retrying
            Thread.sleep(100);
            ambientSoundChannel = Gdx.audio.newMusic(Gdx.files.internal("sound/generic/l_office_ambient1.ogg"));
        }
        ambientSoundChannel.setVolume(0.6f);
        ambientSoundChannel.setLooping(true);


        ambientSoundChannel.play();
        callAfter(6.5f, () -> playNextAmbientSound());
        Trace.i(LOG_TAG, "Loaded Primary Sounds");
        rawData = PListParser.parseArray(Gdx.files.internal("sound/generic/Switch.plist").read());
        soundEffectsPlayer.preloadGeneric(rawData, "generic");

        Trace.i(LOG_TAG, "Loaded Switch Sounds");
    }

    /**
     * Loads the per-object sound set from "sound/<dir lower-cased>/Sounds.plist". Any previously
     * cached set is unloaded first; a missing plist is logged and clears the cache, so the next
     * call skips the unload.
     */
    private void loadItemSounds(String dir) throws Exception {
        if ((_cachedSoundDirectory!=null) && (_cachedSoundNames != null)) {
            soundEffectsPlayer.unloadAllObjectSounds();
        }
        String pathToPlist = "sound/" + dir.toLowerCase() + "/Sounds.plist";
        if (Gdx.files.internal(pathToPlist).exists()) {
            _cachedSoundNames =	(ArrayList) PListParser.parseArray(Gdx.files.internal(pathToPlist).read());

        	_cachedSoundDirectory = dir.toLowerCase();
        	soundEffectsPlayer.preloadObject(_cachedSoundNames, dir.toLowerCase());
        } else {
        	Trace.e(LOG_TAG, "Cannot find directory: "+pathToPlist);
        	_cachedSoundNames = null;
        	_cachedSoundDirectory = null;
        }    
    }
    
    /**
     * Skipped unless the activity has window focus. It saves preferences, resumes effects, the
     * idle loop and the ambient track, then the shelf; the shelf call comes last in the try, so a
     * null shelf before load only skips itself.
     */
    public void resume()
    {
        if (activity==null || !activity.hasWindowFocus())
            return;
        // A new launch is counted only after more than 90 s (90 * 1000 ms) in the background.
        // _pauseTime is cleared once counted: resume runs twice (focus and GL thread) per return.
        if ((_pauseTime!=null) && (System.currentTimeMillis() - _pauseTime > 90*1000)) {
                _pauseTime = null;
                if (prefs!=null)
                {
                    launchApp = prefs.getInteger(LAUNCH_COUNT);
                    launchApp++;
                    prefs.putInteger(LAUNCH_COUNT, launchApp);
                    prefs.flush();
                }
        }
        setPreferences();

        try {
            if (soundEffectsPlayer != null) {
                soundEffectsPlayer.autoResume();
                resumeIdleObjectStream();
            }

            if (ambientSoundChannel!=null)
            {
                ambientSoundChannel.play();
            }

            shelf.onResume();
        } catch (Exception e) {
            Trace.v(LOG_TAG, "Error resuming audio");
        }
     }

    /**
     * Per-frame work: returns early when the activity is finishing, paused or has no graphics,
     * then clears the screen, builds a pending poster, advances the cat and window events and acts
     * and draws the stage. The activity must be the free game activity because of the pause check
     * cast.
     */
    public void render() {
    	if (activity==null || activity.isFinishing())
    			return;
    	if (((AndroidGameFree)activity).isPaused() && (Gdx.app!=null))
    	{   		
    		return; 
    	}
    	if ((Gdx.app==null) || (Gdx.app.getGraphics() == null))
    		return;

    	float dt = Gdx.app.getGraphics().getDeltaTime();

    	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The poster atlas is made here, inside render, so its textures are created on the render
		// thread; failures are ignored.
		if (createPoster)
		{

			try {
				handlePosterInfo();
			} catch (Exception e) {
			}
		}
		// Only these two events are given frame time here.
		if (_catEvent!=null)
			_catEvent.updateTime(this, dt);

        if (_windowEvent!=null)
        {
            _windowEvent.updateTime(this, dt);
        }
    	// Exceptions from the stage are logged and the frame is skipped instead of ending the
    	// render loop.
    	try {
    		stage.act(dt);
    		stage.draw();
    	} catch (IndexOutOfBoundsException e) {
    		Trace.e("OfficeJerk.render()", "Index out of bounds Exception. trying to ignore...");
    		e.printStackTrace();
    	} catch(Exception e) {
    		Trace.e("OfficeJerk.render()", "General Exception. trying to ignore...");    		
    	}            
    }

    /**
     * Counts the idle timer down by the given delta and, once loaded and at or below 0, picks the
     * next idle time. Example: 0.01 left and a 0.016 delta goes to -0.006, which triggers it.
     */
    public void updateTimeTillNextIdle(float delta) {
        if (timeTillNextIdle > 0) {
            timeTillNextIdle -= delta;
        }
        if (loaded && (timeTillNextIdle <= 0)) {
            playRandomIdleAlternateAnim();
        }
    }

    public double getTimeTillNextIdle() {
        return timeTillNextIdle;
    }

    /**
     * Records the pause time for the launch count in resume, saves preferences and pauses effects,
     * the idle loop and the ambient track.
     */
    public void pause() {
    	_pauseTime = System.currentTimeMillis();
    	setPreferences();
        if (soundEffectsPlayer!=null) {
	    	soundEffectsPlayer.autoPause();
            pauseIdleObjectStream();
        }
        try {

	    	if (ambientSoundChannel!=null)
	    	{
	    		ambientSoundChannel.pause();
	    	}
        } catch (NullPointerException e) {
        	Trace.e("OJ-Audio", "Failed to pause ambient sound channel");
        }
    }

    /**
     * A stream id of -1 means the sound never started, so there is nothing to pause.
     */
    private void pauseIdleObjectStream() {
        if (thrownObjectIdleStreamID!=null && thrownObjectIdleStreamID.getStreamId() != -1) {
            soundEffectsPlayer.pause(thrownObjectIdleStreamID);
        }
    }

    private void resumeIdleObjectStream() {
        if (thrownObjectIdleStreamID!=null && thrownObjectIdleStreamID.getStreamId() != -1) {
            soundEffectsPlayer.resume(thrownObjectIdleStreamID);
        }
    }

    /**
     * Stops and forgets the idle loop; a handle with id -1 is kept as is.
     */
    private void clearIdleObjectStream()  {
        if (thrownObjectIdleStreamID!=null && thrownObjectIdleStreamID.getStreamId() != -1) {
            soundEffectsPlayer.stop(thrownObjectIdleStreamID);
            thrownObjectIdleStreamID = null;
        }
    }

    /**
     * A null sound name leaves no idle loop.
     */
    private void loadIdleObjectStream(String soundName) {
        if (soundName!=null) {
            thrownObjectIdleStreamID = soundEffectsPlayer.loop(soundName, 0.5f);
        }
    }

    /**
     * Full teardown that also finishes the activity.
     */
    public void dispose() {
        dispose(true);
    }
    /**
     * Saves first, while prefs and levelInfo are still usable, then disposes audio, the calendar
     * and the stage. finish chooses whether the activity is also ended; both it and the content
     * loader are dropped either way.
     */
    public void dispose(boolean finish) {
    	setPreferences();
    	if (soundEffectsPlayer!=null) {
            soundEffectsPlayer.dispose();
            soundEffectsPlayer = null;
        }
    	if (ambientSoundChannel != null) {
            ambientSoundChannel.dispose();
            ambientSoundChannel = null;
        }
    	if (adventCalendar != null) {
            adventCalendar.dispose();
        }

    	if (stage != null) {
            try {
                stage.dispose();
            } catch (NullPointerException e) {

            } finally {
                stage = null;
            }
        }
    	loaded = false;
        contentLoader = null;
        if (activity!=null)
        {
            if (finish)
                activity.finish();
            activity = null;
        }
    }

	/**
	 * Non-forced change, used by the delayed turn-back and head-turn actions.
	 */
	private void setTargetsHeadTurned(boolean _targetsHeadTurned) {
		setTargetsHeadTurned(_targetsHeadTurned, false);
	}

	/**
	 * Turning on is refused while globalResetDelay is above 0 unless forced. A forced call only
	 * sets the flag and zeroes the counters, with no animation. A normal turn back plays a smirk
	 * for a pause-face-hit object that was missed without being hit, else a head turn; turning on
	 * queues head turn and glare and schedules overlay fading at 3.7 s and the turn back at 4.0 s
	 * as cancellable turn actions.
	 */
	public void setTargetsHeadTurned(boolean _targetsHeadTurned, boolean force) {
		Trace.i("TARGET", "setTargetsHeadTurned: A");

		if (_targetsHeadTurned && !force && globalResetDelay > 0.0F) {
			return;
		}

		if (force) {
			targetsHeadTurned = _targetsHeadTurned;

			hitsSinceHeadTurn = 0;
			missesSinceHeadTurn = 0;
			return;
		}

		if (targetsHeadTurned && !_targetsHeadTurned) {
			if ((null != thrownObject) && thrownObject.isPauseFaceHit() && (0 == hitsSinceHeadTurn) &&
					(missesSinceHeadTurn > 0)) {
				// smirk_ with frame 3 held 0.1 s.
				playFacePlantAnimPausing("smirk_", 3, .1f);
			} else {
				target.clearQueue();
				target.queue("headTurn_", 4);
			}
		}

		if (!_targetsHeadTurned) {
			hitsSinceHeadTurn = 0;
			missesSinceHeadTurn = 0;
		}

		targetsHeadTurned = _targetsHeadTurned;

		if (targetsHeadTurned) {
			Trace.i("TARGET", "setTargetsHeadTurned: B");

			target.queue("headTurn_");
			target.queue("glare_", 1);

			// Remove any face turn overlays at the end of the face turn
			float delay = 3.7f;
			addTurnAction(delay, new Runnable() {
				@Override
				public void run() {
					fadeAllFaceTurnOverlays();
				}
			});

			// Reset head turn boolean
			delay = 4.0f;
			addTurnAction(delay, new Runnable() {
				@Override
				public void run() {
					Trace.i("TARGET", "setTargetsHeadTurned: C");
					setTargetsHeadTurned(false);
				}
			});
		}
	}

	/**
	 * Clearing the queue makes the given animation play next instead of after queued ones.
	 */
	private void playFacePlantAnim(String animationGroup) {
		target.clearQueue();
		target.queue(animationGroup);
	}

	/**
	 * Builds both frame tracks repeated iter times, so the two tracks must be the same length.
	 * Example: 6 frames twice at 0.08 s is 12 frames, 0.96 s, and the dizzy flag is cleared on the
	 * main thread after ceil(960) ms.
	 */
	private void playFacePlantAnimLooping(String animationGroup, int iter) {
		TextureRegion firstAnimFrames[] = target.getFrames(animationGroup, 0);
		TextureRegion secondAnimFrames[] = target.getFrames(animationGroup, 1);
		TextureRegion displayFrames[] = new TextureRegion[firstAnimFrames.length * iter];
		TextureRegion displayFrames2[] = new TextureRegion[firstAnimFrames.length * iter];

		for (int n = 0; n < iter; n++) {
			System.arraycopy(firstAnimFrames, 0, displayFrames, n * firstAnimFrames.length, firstAnimFrames.length);
			System.arraycopy(secondAnimFrames, 0, displayFrames2, n * secondAnimFrames.length, secondAnimFrames.length);
		}

		float frameDuration = 0.08F;
        Animation animation = new Animation(frameDuration, displayFrames, displayFrames2);
        areDizzySpiralsBeingShown = true;

		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                areDizzySpiralsBeingShown = false;
			}
		}, (long) Math.ceil(animation.getFrameCount() * frameDuration * 1000.0));

		target.clearQueue();
		target.queue(animationGroup, animation);
	}

	/**
	 * Copies the group's animation and stretches one frame so the pose holds; a missing group is
	 * logged and nothing is queued.
	 */
	private void playFacePlantAnimPausing(String animationGroup, int frameToRepeat, float duration) {
		target.clearQueue();

		Animation animation = target.getAnimation(animationGroup);
		if (animation == null) {
			Trace.e(LOG_TAG, "LayeredAnimation2 is null for: " + animationGroup);
			return;
		}

		Animation animationRepeated = new Animation(animation);
		animationRepeated.setFrameDuration(frameToRepeat, duration);

		target.queue(animationGroup, animationRepeated);
	}

	/**
	 * Keeps the first repetitions frames of both tracks with their own durations, capped at the
	 * frame count. Example: 10 frames and repetitions 6 keep frames 0 to 5. The target animation
	 * must exist, since it is not null-checked.
	 */
	public void playFacePlantAnim(String animationGroup, int repetitions) {
        target.clearQueue();

		Animation animation = target.getAnimation(animationGroup);
		if (repetitions > animation.getFrameCount()) {
			repetitions = animation.getFrameCount();
		}

		TextureRegion firstFrames[] = new TextureRegion[repetitions];
		TextureRegion secondFrames[] = new TextureRegion[repetitions];
		float duration[] = new float[repetitions];

		for (int f = 0; f < repetitions; f++) {
			firstFrames[f] = animation.getFrame(0, f);
			secondFrames[f] = animation.getFrame(1, f);
			duration[f] = animation.getFrameDuration(f);
		}
		Animation animationRepeated = new Animation(new TextureRegion[][]{firstFrames, secondFrames}, duration);

		target.queue(animationGroup, animationRepeated, 2);
	}

	/**
	 * Plays one of the configured overlay animations, hides it again once its duration has passed and stops its
	 * sound at the same time.
	 *
	 * @param overlayName - The name of the overlay animation to play
	 */
	private void playOverlayAnimation(String overlayName) {
        // Unknown names are logged and ignored. A zero duration means the clip's own length. With
        // fadeOut, a 0.2 s fade starts at the end and hiding waits for it: a 1.0 s overlay fades
        // from 1.0 s and hides at 1.2 s. Any sound stops at the same moment.
        AnimationData animData = playableAnimations.get(overlayName);
		if (animData == null) {
			Trace.e("playOverlayAnimation", "overlay not found: " + overlayName);
			return;
		}
		final MovieClip clip = animData.clip;

		clip.setVisible(true);

        clip.getColor().a = 1.0f;

        clip.setReverse(animData.reverse);
        clip.clearActions();
        // Clips that reset per play, and non-looping clips, start from frame one; other looping
        // clips keep their place.
        if (animData.loopResets)
            clip.rewind();

		if(!animData.loops)
			clip.rewind();

		// Play it if it's not playing
		if (!clip.isPlaying()) {
			clip.play();
		}

		// Delay
        float delay = 0.0F;
        // Duration
        float duration = animData.duration;
        if (duration == 0) {
			duration = clip.getDuration();
		}
		float animationDuration = duration + delay;

		// Removal
		if (animData.fadeOut) {
			float fadeTime = 0.2F;
			clip.addAction(new FadeAction(0.0F, fadeTime, delay + duration));
			animationDuration = (float) (animationDuration + 0.2);
		}
		callAfter(animationDuration, new Runnable() {
            @Override
            public void run() {
                clip.setVisible(false);
            }

        });

		final SoundStreamObject animSSobj;
        String sound = animData.sound;
        if(null != sound) {
            animSSobj = soundEffectsPlayer.play(sound, 0.5F);
            callAfter(animationDuration, new Runnable() {
                @Override
                public void run() {
                    soundEffectsPlayer.stop(animSSobj);
                }
            });
		}

		// The clip is moved to draw right after the thrown object in the root's child list.
		if (animData.moveBehindThrownObject && clip != null) {
			if (null != thrownObject) {
				clip.remove();
				stage.getRoot().addActorAfter(thrownObject, clip);
			}
		}

		if (animData.fadeOnTurn) {
			fadeOnFaceTurn.add(clip);
		}
	}

    //----------------------------------------------------------------------------------------------------
	//- Target Actor Animations
	//----------------------------------------------------------------------------------------------------

	public void returnedToIdle(String animName) {
		// Called when the target returns to idle, with the name of the animation it came from.
		// Only a back-of-head hit with a bump-showing object does anything: it rolls nothing, bump
		// or twirl, plays the overlay and, for twirl, starts dizzy spirals 0.05 s later. Matching
		// is case-insensitive on substrings.
		if (null == thrownObject)
			return;

		boolean animated = false;

		// Check for face plants or head hits
        boolean faceHit = animName.toLowerCase().indexOf("facehit") != -1;
        boolean headHit = animName.toLowerCase().indexOf("headhit") != -1;
        boolean backHeadHit = animName.toLowerCase().indexOf("backheadhit") != -1;

		if (thrownObject.getShowBump() && (backHeadHit)) {
			String animationName = nothingBumpOrDizzy.roll();
			if (!animationName.equals("NONE")) {
				playOverlayAnimation(animationName);
				animated = true;
				if (animationName.equals("twirl")) {
					stage.getRoot().addAction(new DelayedRunnableAction(0.05f, new Runnable() {
                        @Override
                        public void run() {
                            playFacePlantAnimLooping("dizzy_", 2);
                        }
                    }));
				}
			}
		}

		// Keeps the next idle from cutting in: 0.7 s left becomes 2.2 s; 1.5 s or more is left as
		// is.
		if (animated)
		{
			if (this.timeTillNextIdle < 1.5)
			{
				this.timeTillNextIdle += 1.5;
			}
		}
	}

	/**
	 * Hides the thrown object on the next stage update, applies any linked overlay first, and
	 * reschedules a delayed overlay as a copy with delay 0 and no link so it runs once. Frames are
	 * looked up on the target, then in the object atlases, then by stripping trailing digits and
	 * taking that 1-based index. A still of the first frame is shown after the target layer and
	 * faded out when the duration ends.
	 */
	public void applyOverlay(Overlay overlayData) {
		hideThrownObjectAfter(0.0f);

		if (overlayData.alsoApply != null) {
			Overlay newOverlayData = new Overlay(thrownObject.getOverlay(overlayData.alsoApply));
			// The linked overlay inherits this overlay's position when it has none, and always its
			// centring.
			if (newOverlayData.position == null)
				newOverlayData.position = overlayData.position;
			newOverlayData.center = overlayData.center;

			applyOverlay(newOverlayData);
		}

		if (overlayData.delay > 0) {
			final Overlay newOverlay = new Overlay(overlayData);
			newOverlay.delay = 0;
			newOverlay.alsoApply = null;
			callAfter(overlayData.delay, new Runnable() {
                @Override
                public void run() {
                    applyOverlay(newOverlay);
                }
            });
			return;
		}

		TextureRegion[] frames;

		String frameName = overlayData.getFrames();

		frames = target.getFrames(frameName, 0);

		if (frames == null || frames.length <= 0) {
			Array findRegions = currentObjectAtlases.findRegions(frameName);
			frames = new TextureRegion[findRegions.size];

			for (int n = 0; n < findRegions.size; n += 1) {
				frames[n] = (TextureRegion) findRegions.get(n);
			}
		}

		if (frames == null || frames.length <= 0) {
			try {
				String strippedFrameName = frameName.replaceAll("(\\d+)$", "");
				String indexString = frameName.replace(strippedFrameName, "");
				// Example: "splat3" strips to "splat" and picks region index 2; a name without
				// trailing digits fails the parse and the overlay is dropped after logging.
				int targetIndex = Integer.parseInt(indexString) - 1;

				Array findRegions = currentObjectAtlases.findRegions(strippedFrameName);
				frames = new TextureRegion[]{(TextureRegion) findRegions.get(targetIndex)};
			} catch (Exception e) {
                Trace.e("Animation Overlay", "Exception: No frames found for: " + frameName);
				e.printStackTrace();
				return;
			}

			Trace.e("Animation Overlay", "FailOver: frame recovery executed");
		}

		final Image altImg = new Image(frames[0], allowHighResImages);
		altImg.setVisible(true);
		// Drawn just after the target layer in the root's child list.
		stage.getRoot().addActorAfter(this.getLayer(GameLayers.TARGET), altImg);

        // Setup
        // Animation
        float delay = 0.0F;
        float duration = 0.7F;

        final MovieClip clip = new MovieClip(new Animation(1 / 15.0F, frames));
        clip.setLoop(false);

        // Fade in
        if (overlayData.fadeIn) {
            clip.getColor().a = 0.0F;
            clip.addAction(new FadeAction(1.0F, 0.5F, 0.0F));
            altImg.getColor().a = 0.0F;
            altImg.addAction(new FadeAction(1.0F, 0.5F, 0.0F));
        }

		if (overlayData.duration > 0) {
			duration = overlayData.duration;
		}

		// Pushes the idle timer when it would run out first: 0.5 s left and a 0.7 s overlay adds
		// 0.77 s, giving 1.27 s.
		if (this.timeTillNextIdle < duration)
		{
			this.timeTillNextIdle += 1.1 * duration;
		}

		if (overlayData.scaleToObject) {
			clip.setScale(thrownObject.getScaleX(), thrownObject.getScaleY());
			altImg.setScale(thrownObject.getScaleX(), thrownObject.getScaleY());
		}

        // Centred overlays subtract half the clip size, so the position is the clip's middle.
        clip.setX(overlayData.center ? overlayData.position.x - clip.getWidth() / 2.0F :overlayData.position.x);
        clip.setY(overlayData.center ? overlayData.position.y - clip.getHeight() / 2.0F :overlayData.position.y);
        PointF drawOffset = overlayData.offset == null ?new PointF() : overlayData.offset;
        clip.setPosition(clip.getX() + drawOffset.x, clip.getY() + drawOffset.y);

        if (overlayData.addEyes) {
            playOverlayAnimation("eyes");
        }

        if (overlayData.fadeOnTurn) {
            fadeOnFaceTurn.add(clip);
            fadeOnFaceTurnImages.add(altImg);
        }

        duration += delay;

        callAfter(duration, new Runnable() {
			@Override
			public void run() {
				fadeOverlay(clip);
				fadeOverlay(altImg);
			}
		});

		// Applied after centring and offset, so an on-target overlay always sits at the target
		// layer's origin.
		if (overlayData.onTarget) {
            clip.setX(target.getParent().getX());
            clip.setY(target.getParent().getY());
		}

        // The still image takes the clip's final position.
        altImg.setPosition(clip.getX(), clip.getY());
	}

	/**
	 * Fades only a fully opaque clip; removal always follows 0.3 s later, faded or not.
	 */
	private void fadeOverlay(final MovieClip clip) {
		if (clip.getColor().a == 1) {
			clip.addAction(new FadeAction(0.0F, 0.3F, 0));
		}
		callAfter(0.3F, new Runnable() {
            @Override
            public void run() {
                removeOverlay(clip);
            }
        });
	}

	/**
	 * Same rule for the still image, which is removed from its parent after 0.3 s.
	 */
	private void fadeOverlay(final Image altImg) {
		if (altImg.getColor().a == 1) {
			altImg.addAction(new FadeAction(0.0F, 0.3F, 0));
		}
		callAfter(0.3F, new Runnable() {
            @Override
            public void run() {
                altImg.remove();
            }

        });
	}

	/**
	 * Slower 0.65 s fade, with removal after the same delay.
	 */
	public void slowFadeOverlay(final MovieClip clip) {
		if (clip.getColor().a == 1) {
			clip.addAction(new FadeAction(0.0F, 0.65F, 0));
		}
		callAfter(0.65F, new Runnable() {
            @Override
            public void run() {
                removeOverlay(clip);
            }

        });
	}

	/**
	 * Hides and kills the clip and drops it from the face-turn list.
	 */
	public void removeOverlay(MovieClip clip) {
		clip.setVisible(false);
		clip.kill();
		fadeOnFaceTurn.remove(clip);
	}

    // Fade out and remove all overlays that are marked to go away when the target's head turns
	public void fadeAllFaceTurnOverlays() {
		// Removal from the list happens in the delayed callbacks, not during this loop, so
		// iterating is not disturbed. Visible clips fade over 0.1 s and all are removed after 0.1
		// s.
		for (final MovieClip clip : fadeOnFaceTurn) {
			if (clip.getColor().a != 0) {
				clip.clearActions();
				clip.addAction(new FadeAction(0.0F, 0.1F, 0.0F));
			}
			callAfter(0.1F, new Runnable() {
                @Override
                public void run() {
                    removeOverlay(clip);
                }
            });
		}

        for (final Image img : fadeOnFaceTurnImages) {
            if (img.getColor().a != 0) {
                img.clearActions();
                img.addAction(new FadeAction(0.0F, 0.1F, 0.0F));
            }
            callAfter(0.1F, new Runnable() {
                @Override
                public void run() {
                    img.setVisible(false);
                    img.remove();
                    fadeOnFaceTurnImages.remove(img);
                }
            });
        }
	}

	/**
	 * Immediate removal with no fade; the image list is left untouched.
	 */
	public void removeAllFaceTurnOverlays() {
		for (MovieClip clip : fadeOnFaceTurn) {
			clip.setVisible(false);
			clip.kill();
		}
		fadeOnFaceTurn.clear();
	}

	/**
	 * Builds a display-ready overlay object from the base configured one. Uses the frames configured for the hit
	 * area if there are any, else the base overlay's frames.
	 *
	 * @param base
	 * @param hit
	 * @param point - used as the centered position when the base overlay has no position
	 * @return
	 */
	public Overlay buildOverlayFromBase(Overlay base, HitPoint hit, PointF point) {
		// A fixed position on the base overlay wins and turns off centring; otherwise the given
		// point is used as a centre. Per-area frames replace the base frames, and a per-area
		// offset is taken from the thrown object's "wall" overlay settings.
		boolean center = true;
        String frames = null;
        PointF offset = null;

		if (base.position != null) {
			point = base.position;
			center = false;
		}

		Overlay overlay = new Overlay(base);
		overlay.position = point;
		overlay.center = center;

		String areaName = hit.areaName;

		if (base.framesForArea != null) {
			frames = base.framesForArea.get(areaName);
		}

		if (frames != null) {
			overlay.setFrames(frames);
			Overlay overlayConfig = thrownObject.getOverlay("wall");
			if ((overlayConfig != null) && (overlayConfig.offsetForArea != null))
				offset = overlayConfig.offsetForArea.get(areaName);

			if(null != offset) {
				overlay.offset = offset;
			}
		} else if (base.getFrames() != null) {
			overlay.setFrames(base.getFrames());
		}
		return overlay;
	}

	/**
	 * Shelf, environment and current-object lookups below all route to the same region search with
	 * a different atlas.
	 */
	public TextureRegion GetCorrectShelfSubTexture(String pathAtlas) {
		return GetCorrectSubTexture(shelfTextureAtlas, pathAtlas);
	}

	public Drawable GetShelfDrawable(String pathAtlas) {
		return GetAtlasDrawable(shelfTextureAtlas, pathAtlas);
	}

	public TextureRegion GetCorrectShelfSubTexture(String pathAtlas, int n) {
		return GetCorrectSubTexture(shelfTextureAtlas, pathAtlas, n);
	}

	public TextureRegion GetCorrectEnvSubTexture(String pathAtlas) {
		return GetCorrectSubTexture(environmentTextureAtlas, pathAtlas);
	}

	public Drawable GetEnvironmentDrawable(String pathAtlas) {
		return GetAtlasDrawable(environmentTextureAtlas, pathAtlas);
	}

	public TextureRegion GetCorrectEnvSubTexture(String pathAtlas, int n) {
		return GetCorrectSubTexture(environmentTextureAtlas, pathAtlas, n);
	}

    public TextureRegion GetCorrectCurrentObjectSubTexture(String pathAtlas) {
        return GetCorrectSubTexture(currentObjectAtlases, pathAtlas);
    }

    public TextureRegion GetCorrectCurrentObjectSubTexture(String pathAtlas, int n) {
        return GetCorrectSubTexture(currentObjectAtlases, pathAtlas, n);
    }

	private TextureRegion GetCorrectSubTexture(TextureAtlas atlas, String pathAtlas) {
		return GetCorrectSubTexture(atlas, pathAtlas, -1);
	}

	private Drawable GetAtlasDrawable(TextureAtlas atlas, String pathAtlas) {
		return GetAtlasDrawable(atlas, pathAtlas, -1);
	}

	private TextureRegion GetCorrectSubTexture(TextureAtlas atlas, String pathAtlas, int n) {
		if ((pathAtlas == null) || (atlas == null))
			return null;

		TextureAtlas.AtlasRegion atlasRegion;
		if (n >= 0)
			atlasRegion = atlas.findRegion(pathAtlas, n);
		else
			atlasRegion = atlas.findRegion(pathAtlas);

		// Fall back to the @2x version of the region
		if (atlasRegion == null) {
			String path2xRev = pathAtlas + "@2x";
			if (n >= 0)
				atlasRegion = atlas.findRegion(path2xRev, n);
			else
				atlasRegion = atlas.findRegion(path2xRev);
		}

		return atlasRegion;
	}

	private Drawable GetAtlasDrawable(TextureAtlas atlas, String pathAtlas, int n) {
		if (pathAtlas == null)
			return null;

		TextureAtlas.AtlasRegion atlasRegion;
		if (n >= 0)
			atlasRegion = atlas.findRegion(pathAtlas, n);
		else
			atlasRegion = atlas.findRegion(pathAtlas);

		if (atlasRegion == null) {
			String path2xRev = pathAtlas + "@2x";
			if (n >= 0)
				atlasRegion = atlas.findRegion(path2xRev, n);
			else
				atlasRegion = atlas.findRegion(path2xRev);
		}

		return new TextureRegionDrawable(atlasRegion);
	}

	private TextureRegion GetCorrectSubTexture(MultiAtlasManager atlas, String pathAtlas) {
		return atlas.findRegion(pathAtlas);
	}

	private TextureRegion GetCorrectSubTexture(MultiAtlasManager atlas, String pathAtlas, int n) {
		return atlas.findRegion(pathAtlas, n);
	}

	/**
	 * Lays out the score and best-score labels at fixed spots inside the group, tilts the group 6
	 * degrees and reinserts it directly after the scoreboard sprite so the text draws over it.
	 */
	public void updateScoreboardSprites(boolean isHiscore) {
		scoreSprite.setTouchable(Touchable.enabled);
		scoreSprite.setVisible(true);

        scoreTextField.setX(195);
        scoreTextField.setY(-33);
        scoreTextField.setWidth(27);
        scoreTextField.setAlignment(Align.center);


        highScoreTextField.setX(195);
        highScoreTextField.setY(-8);
        highScoreTextField.setWidth(27);
        highScoreTextField.setAlignment(Align.center);
        scoreGroup.setRotation(6);


        if (scoreSprite != null) {
            stage.getRoot().removeActor(scoreGroup);
            stage.getRoot().addActorAfter(scoreSprite, scoreGroup);
        }
    }

	/**
	 * Plays a random ambient one-shot at volume 0.1 and reschedules itself 12 to 16 s later, so
	 * the chain runs for as long as the stage acts.
	 */
	public void playNextAmbientSound() {
		soundEffectsPlayer.play(RandomUtil.getInstance().pickRandom(ambientSounds), 0.1F);
        float delay = (float)Math.random() * 4.0F + 12.0F;
        callAfter(delay, new Runnable() {
            @Override
            public void run() {
                playNextAmbientSound();
            }
        });
	}

	/**
	 * Volume is randomised between 0.8 and 0.9, pitch between 0.9 and 1.1.
	 */
	public void playRandomAnnoyedSound() {
		String soundCode = RandomUtil.getInstance().pickRandom(annoyedSounds);
		soundEffectsPlayer.play(soundCode, (0.8f + ((float) Math.random() * 0.1f)), (0.9f + ((float) Math.random() * 0.2f)));
	}
    //----------------------------------------------------------------------------------------------------
    //- Sounds
    //----------------------------------------------------------------------------------------------------

    private void playRandomImpactSound(float delay) {
		// At the given delay, objects without their own hit sounds play a generic impact near
		// volume 0.1; objects with their own use one at 0.9 or above. An object that uses its own
		// sounds but lists none plays nothing.
		callAfter(delay, new Runnable() {
            @Override
            public void run() {
                if (null != thrownObject) {
                    String soundCode = null;
                    float volume;
                    if (!thrownObject.useHitSoundsEverywhere()) {
                        soundCode = RandomUtil.getInstance().pickRandom(genericHitSounds);
                        volume = 0.1f;
                    } else {
                        ArrayList<String> hitSounds = thrownObject.getHitSounds();
                        if (hitSounds != null && !hitSounds.isEmpty() && hitSounds.size() > 0) {
                            soundCode = RandomUtil.getInstance().pickRandomString(hitSounds);
                            volume = 0.9f;
                        } else {
                            volume = 0.1f;
                        }

                    }
                    if(null != soundCode) {
                        soundEffectsPlayer.play(soundCode, (volume + ((float) Math.random() * 0.1f)),
                                (0.9f + ((float) Math.random() * 0.2f)));
                    }
                }
            }
        });
	}

    /**
     * True when the key is a known item and it either needs no product or the preference named by
     * its "requiredProduct" is true.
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
    /**
     * Heavy and normal hit voices both pick from the pain sounds, volume 0.89 to 0.99 and pitch
     * 0.9 to 1.1.
     */
    private void playHeavyHitVoiceSound(float delay) {
        playRandomSound(painSounds, delay, (float) Math.random() * 0.1f + 0.89f, ((float) Math
                .random() * 0.2f) + 0.9f);
    }

    private void playHitVoiceSound(float delay) {
        playRandomSound(painSounds, delay, (float) Math.random() * 0.1f + 0.89f, ((float) Math
                .random() * 0.2f) + 0.9f);
    }

    /**
     * Paper hits draw from the annoyed sounds instead, with the same volume and pitch ranges.
     */
    private void playPaperHitVoiceSound(float delay) {
        playRandomSound(annoyedSounds, delay, (float) Math.random() * 0.1f + 0.89f, ((float) Math
                .random() * 0.2f) + 0.9f);
    }

    /**
     * Records the try-me object and the one in use, hides the button and, when the object is at
     * home, resets at once so reset switches to the try-me object. It then turns the head if it
     * faces away, which is refused while globalResetDelay runs.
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

    /**
     * The absolute value keeps a clock that moves backwards from blocking switches.
     */
    protected boolean hasMetSwitchDelay() {
        long currentTime = System.currentTimeMillis();
        return Math.abs(currentTime - lastObjectSwitch) >= lastObjectSwitchTimeLimit;
    }

    void switchObject() {
        switchObject(false);
    }

    /**
     * Ignores the tap while the video tab closes, frames load, a throw is underway or the object
     * is away from home or inside the 500 ms limit. Candidates are unlocked, allowed,
     * shelf-visible items in ShelfItems order; it steps one with wrap-around. If the current item
     * is not a candidate, it returns to objBeforeTryingSquid when that is one; otherwise it keeps
     * the current key, which setThrownObjectByKey treats as a no-op.
     */
    void switchObject(boolean backwards) {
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

            // The "throw me" hint is removed for good on the first switch.
            if (throwMeImage != null) {
                throwMeImage.remove();
                throwMeImage = null;
            }
            ArrayList<String> tempObjects = new ArrayList<String>(possibleItems);
            String nextObjectKey = null;
            ArrayList<ShelfItems> usableItems = new ArrayList<ShelfItems>();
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
                    ShelfItems nextObject = usableItems.get(getNextItemIndex(backwards, usableItems.size(), location));
                    nextObjectKey = nextObject.getName();
                } else {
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
        setThrownObjectByKey(item.getName(), useInterstitial);
    }

    /**
     * Same key is a no-op. It tears down the old controller and object, and when the new frames
     * are not in the current atlases it frees them 4 s later, loads the new ones 1 s later through
     * loadNewFrames, and returns; that call re-enters here with the frames present. Otherwise it
     * builds the object, controller, idle clips and sounds, and allows throws 1 s later if the key
     * is still current.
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

        if (isWaitingToThrowPaperBack) {
            // The head reset runs through the handler's message queue, after this method has
            // returned.
            forceHeadTurnFromRed.sendEmptyMessage(0);
        }

        readyForThrow = false;
        Map<String, Object> data = otherObjects.get(key);
        if ((thrownObject != null) && (thrownObject.getIdleFrameAnimation() != null)) {
            thrownObject.getIdleFrameAnimation().remove();
        }
        if (currentObjectKey != null) {
            // Leaving the scoreboard object hides the score text until the new object is set.
            if (currentObjectKey.equals("scoreboard")) {
                scoreboardTextVisibilityHandler.sendEmptyMessage(0);
                scoreGroup.getColor().a = 0;
            }
            if (thrownObject != null) {
                thrownObject.remove();
            }
            thrownObject = null;
            tempCurrentObjectKey = currentObjectKey;
            currentObjectKey = null;
        }
        if (thrownObjectIdleAnimation != null) {
            thrownObjectIdleAnimation.remove();
            thrownObjectIdleAnimation = null;
        }
        clearIdleObjectStream();
        // Unknown keys are logged after the old object is already gone, leaving no thrown object.
        if (data == null) {
            Trace.e("Set Thrown Object", key + " has no data.");
            return;
        }
        String framesKey = (String) data.get("framesPrefix");
        Array<AtlasRegion> objectFrames = null;
        if (currentObjectAtlases != null) {
            // Objects whose frames are already in the loaded atlases skip the reload.
            objectFrames = currentObjectAtlases.findRegions(framesKey);
        }
        // The old atlases are freed after a delay of 4, giving actors that still use their regions
        // time to be removed. loadingNewFrames blocks switchObject until loadNewFrames clears it.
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
        this.currentObjectKey = key;
        tempCurrentObjectKey = null;
        try {
            loadItemSounds(key);
        } catch (Exception ex) {
            Trace.e(LOG_TAG, "Failed to load object sounds");
            ex.printStackTrace();
        }

        String reverseFramesKey = (String) data.get("reverseFramesPrefix");
        if (reverseFramesKey != null) {
            // Reverse frames are appended after the forward ones in the same array.
            Array<AtlasRegion> reverseFrames = currentObjectAtlases.findRegions(reverseFramesKey);
            objectFrames.addAll(reverseFrames);
        }
        thrownObject = ThrownObject.buildFromDictionary(this, key, data, objectFrames);
        thrownObject.resetToHomePosition();
        // Items without a controller are logged; the object still works without custom behaviour.
        currentController = getControllerByKey(key);
        if (currentController == null) {
            Trace.e(LOG_TAG, "Unable to find correct controller, unable to continue");
        }

        if (currentController != null) {
            currentController.setup(this);
        }
        String idleFramesKey = thrownObject.getIdleFramesPrefix();
        if ((idleFramesKey != null) && !idleFramesKey.equals("")) {
            thrownObject.getColor().a = 0;
            // Idle frame rate, or 30 fps when none is set: idleFPS 20 gives 0.05 s frames.
            float framesDuration = thrownObject.getIdleFPS() > 0 ? (1.0f / thrownObject.getIdleFPS())
                    : (1.0f / 30.0f);
            MovieClip mc = new MovieClip(new Animation(framesDuration, currentObjectAtlases.findRegions(idleFramesKey)));
            // The idle frames sit 15 units right and 10 up from the object's home position, and
            // the object itself is hidden while they show.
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
        // The indicator shows wind scaled by the object's display multiplier.
        windIndicator.updateForWindSpeed(windSpeed
                * thrownObject.getWindDisplayMultiplier());
        String switchSound = (String) data.get("switchSound");
        if (switchSound != null) {
            soundEffectsPlayer.play(switchSound, 0.9f);
        }
        String btnAnimNameKey = (String) data.get("idleAnimation");
        if (btnAnimNameKey != null) {
            MovieClip mc;
            ArrayList<Float> frameDurations = thrownObject
                    .getIdleAnimationFrameDurations();
            // No per-frame durations means 15 fps; a count that differs from the region count
            // means a flat 7.5 fps; a matching count starts at 12.5 fps and then sets every
            // frame's duration.
            if ((frameDurations == null) || frameDurations.isEmpty() || (frameDurations.size() <= 0)) {
                mc = new MovieClip(new Animation(1f / DEFAULT_FPS,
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
            stage.getRoot()
                    .addActorBefore(thrownObject, thrownObjectIdleAnimation);

            // The clip is centred on "idleAnimationCenter": left = cx - width / 2, bottom = cy -
            // height / 2.
            PointF idleAnimCenterPt = Util.pointFromString((String) data
                    .get("idleAnimationCenter"));

            float left = idleAnimCenterPt.x - thrownObjectIdleAnimation.getWidth() / 2;
            float bottom = idleAnimCenterPt.y - thrownObjectIdleAnimation.getHeight() / 2;
            thrownObjectIdleAnimation.setX(left);
            thrownObjectIdleAnimation.setY(bottom);
            thrownObjectIdleAnimation.setLoop(true);
            thrownObjectIdleAnimation.play();
        }
        loadIdleObjectStream((String) data.get("idleAnimationSound"));
        // Throws stay blocked for a short delay after the switch, and while a later switch loads.
        callAfter(1, new Runnable() {
            @Override
            public void run() {
                // A later switch changes currentObjectKey, so a stale callback cannot enable
                // throws for an object that is gone.
                if (key.equals(currentObjectKey)) {
                    readyForThrow = true;
                }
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
        // Only switches from the arrows ask for an interstitial.
        if (useInterstitial) {
            runIntersticialCheck(false);
        }
    }

    /**
     * Runs on the render thread, where atlases can be created. The "texture" entry may be one name
     * or a list of names; each becomes an atlas in the current manager. The loading flag is then
     * cleared and the switch is retried.
     */
    private void loadNewFrames(final String key, final boolean useInterstitial) {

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
                // The object is set once all of its atlases are in the manager.
                loadingNewFrames = false;
                setThrownObjectByKey(key, useInterstitial);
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
    }

    /**
     * Only rolls the next idle time, a random int from 0 to 150 divided by 10 plus 8, about 8 to
     * 23 seconds.
     */
    private void playRandomIdleAlternateAnim() {
        timeTillNextIdle = RandomUtil.getInstance().getRandomInt(0, 150) / 10.0f + 8.0f;
    }

    /**
     * A delay of 0 or less lands at once; otherwise landing is scheduled on the stage.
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

    /**
     * Snaps the object to a valid ground frame, marks it as not flying, pauses it and stops the
     * flight sound.
     */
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
     * Ignored until readyForThrow. The swipe gives a takeover x and, with wind, an impact x; power
     * is normalised and picks a hit list, power under 0.5 aiming at index 1. An environment event
     * may claim the throw; otherwise the impact x inside the level boundaries strikes and outside
     * misses. Afterwards it tracks the outcome, plays throw sounds, runs custom actions and
     * advances the try-me countdown.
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
        float xPointTakeover = calculateXPointTakeover(startPoint, endPoint);
        updateArrowAngle(xPointTakeover);
        // hitX adds a linear wind term, a signed quadratic wind term and the swipe offset. Abs
        // times the value keeps the wind's sign. With windSpeed 1, both scales 1 and
        // xPointTakeover 0: 25 + 2*2*12*0.125 = 25 + 6 = 31.
        float hitXScale = 2.0f * windSpeed;
        // The third term is the swipe's takeover x, so with no wind the throw lands where it was
        // aimed.
        float hitX = windSpeed * 25.0f * thrownObject.getWindEffectScale()
                + Math.abs(hitXScale) * hitXScale * 12f * 0.125f
                * thrownObject.getWindEffectScale() + xPointTakeover;
        float power = calculateThrowPower(startPoint, endPoint, time);
        // Normalises power: a raw 2000 with scale 1 gives (2000 - 500) / 1500 = 1.0, still not
        // above 1 and so not very hard; a raw 1100 gives 0.4, which selects list 1.
        power -= 500 * thrownObject.getThrowPowerScale();
        power /= 1500 * thrownObject.getThrowPowerScale();
        StrikeHitPoint strikeHitPoint = null;
        // Keeps the next idle at least 4 s away while the throw plays out.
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
        if (!customThrowObjectWithTotalFlyTime(flightDuration, hitX, throwIndex, veryHardThrow, power, xPointTakeover)) {
            if (!isWithinHitRange(hitX)) {
                missHitPoint = missThrow(xPointTakeover, hitX, veryHardThrow
                        && !thrownObject.isPaper(), throwIndex, power);
                if (missHitPoint != null) {
                    strikeAreaName = missHitPoint.areaName;
                    Trace.v(
                            LOG_TAG,
                            "You missed: " + strikeAreaName
                                    + ", position: " + missHitPoint.position);
                } else {
                    Trace.v(LOG_TAG, "You missed, hitpoint null");
                }
                hitType = "miss";

            } else {
                strikeHitPoint = strikeThrow(xPointTakeover, throwIndex);
                if (strikeHitPoint != null) {
                    strikeAreaName = strikeHitPoint.areaName;
                    Trace.v(
                            LOG_TAG,
                            "You hit: " + strikeAreaName
                                    + ", position: " + strikeHitPoint.position);
                    if (strikeHitPoint.isFace) {
                        DailyChallengeManager.getInstance(this).achievementUnlocked(DailyChallengeManager.INTERNAL.FACE_HIT.getName());
                        // The 30-hit achievement is only fed once the 15-hit one is unlocked; the
                        // back-of-head pair below works the same way.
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
                    Trace.v(LOG_TAG, "You hit, hitpoint null");
                }
            }
        }
        // Re-checked because the paths above run long sequences before this point.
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

            if (currentlyTrying == null) {
                throwsTillNextTryMe--;
            }
            // Once the countdown runs out it restarts at 30 and a prompt appears 1.25 s later.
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
     * The inner band, boundaries 1 to 2, always hits; the wider band, 0 to 3, only hits with wind
     * above 1. Example with 100, 130, 190, 220: x 150 hits, and x 115 hits only when the wind
     * exceeds 1.
     */
    private boolean isWithinHitRange(float hitX) {
        return ((hitX > levelInfo.verticalBoundaries[0]
                && hitX < levelInfo.verticalBoundaries[3] && windSpeed > 1) || (hitX > levelInfo.verticalBoundaries[1] && hitX < levelInfo.verticalBoundaries[2]));
    }

    /**
     * Special method for updating arrow rotation when wind is on.
     *
     * @param xPointTakeover Actor's x coordinate
     */
    private void updateArrowAngle(float xPointTakeover) {
        // Rotates the aiming arrow toward the takeover x measured from x 160: a takeover x of 160
        // gives atan(0) - 90 degrees, pointing straight up the screen's rotation zero minus 90.
        float startX = 160;
        float yPointTakeover = levelInfo.windTakeoverY;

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
    private float calculateXPointTakeover(PointF pointA1, PointF pointA2) {
        // Measured from x 160, not from the swipe start. Example: swipe (160, 0) to (170, 100)
        // with takeover Y 300 gives b = -300 and 160 - (10 x -300 / 100) = 190. A vertical swipe
        // gives 160; a horizontal swipe divides by zero and yields an infinite or NaN float.
        float xPointTakeover;
        float deltaX;
        float deltaY;
        float startX = 160;

        deltaX = pointA2.x - pointA1.x;
        deltaY = pointA2.y - pointA1.y;

        float b = pointA1.y - levelInfo.windTakeoverY;
        xPointTakeover = (-(deltaX * b / deltaY)) + startX; // x point where the wind takes over

        return xPointTakeover;
    }

    /**
     * Calculate throw power taking into consideration position and time given by throw arrow
     * animation
     *
     * @return throw power
     */
    private float calculateThrowPower(PointF pointA1, PointF pointA2, float travelTime) {
        // Speed is distance over travel time, then a quarter of the stage's power correction is
        // blended in: result = speed + (speed x correction - speed) / 4. Example: 300 units in 0.2
        // s is 1500; with correction 1.4 the result is 1500 + 600 / 4 = 1650. A travel time of 0
        // gives infinity.
        float auxFinalPower; // auxiliary, used for final result
        float distance; // auxiliary, right after getting it in pixels
        float speed; // distance adjusted to time

        float powerCorrection = stage.getPowerCorrection();

        // get distance between two points
        distance = Util.distanceBetweenPoints(pointA1, pointA2);
        auxFinalPower = distance;

        auxFinalPower /= travelTime; // adjust power to time
        speed = auxFinalPower;

        // apply a quarter of the power correction
        auxFinalPower *= powerCorrection;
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
        // Runs when the object lands plus the object's action offset. The action name is looked up
        // by reflection first with the specific hit point type, then with HitPoint when no such
        // method exists; other errors are logged. Event-claimed throws pass two nulls and do
        // nothing.
        final float delay = flightDuration + thrownObject.getCustomActionTimeOffset();
        this.callAfter(delay, new Runnable() {

            @Override
            public void run() {
                boolean mustCheckGeneric = false;

                // Given the two attempts, we try to run the custom action
                if (strikeHitPoint != null) {
                    try {
                        tryCustomStrikeHitPoint(strikeHitPoint);
                    } catch (NoSuchMethodException e) {
                        mustCheckGeneric = true;
                    } catch (Exception e) {
                        mustCheckGeneric = false;
                        Trace.e(LOG_TAG, "Error in custom method " + thrownObject.getCustomAction(), e);
                    }
                } else if (missHitPoint != null) {
                    try {
                        tryCustomMissHitPoint(missHitPoint);
                    } catch (NoSuchMethodException e) {
                        mustCheckGeneric = true;
                    } catch (Exception e) {
                        mustCheckGeneric = false;
                        Trace.e(LOG_TAG, "Error in custom method " + thrownObject.getCustomAction(), e);
                    }
                }

                if (mustCheckGeneric) {
                    try {
                        tryCustomGenericHitPoint(missHitPoint != null ? missHitPoint : strikeHitPoint);
                    } catch (NoSuchMethodException e) {
                        Trace.e(LOG_TAG, "Invalid custom action " + thrownObject.getCustomAction(), e);
                    } catch (Exception e) {
                        Trace.e(LOG_TAG, "Error in custom method " + thrownObject.getCustomAction(), e);
                    }
                }
            }
        });
    }

    /**
     * Try to run a custom method related to a {@link StrikeHitPoint}
     */
    private void tryCustomStrikeHitPoint(StrikeHitPoint hitPoint) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, Exception {

        if (hitPoint == null)
            throw new Exception("Null HP");

        // getMethod only finds public methods, so action handlers such as candyCaneHit must stay
        // public with these exact parameter types.
        Method method = Game.class.getMethod(thrownObject.getCustomAction(),
                new Class<?>[] { StrikeHitPoint.class });

        method.invoke(this, hitPoint);
    }

    /**
     * Try to run a custom method related to a {@link MissHitPoint}
     */
    private void tryCustomMissHitPoint(MissHitPoint hitPoint) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, Exception {

        if (hitPoint == null)
            throw new Exception("Null HP");

        Method method = Game.class.getMethod(thrownObject.getCustomAction(),
                new Class<?>[] { MissHitPoint.class });

        method.invoke(this, hitPoint);
    }

    /**
     * Try to run a custom method related to a {@link HitPoint}
     */
    private void tryCustomGenericHitPoint(HitPoint hitPoint) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, Exception {

        if (hitPoint == null)
            throw new Exception("Null HP");

        Method method = Game.class.getMethod(thrownObject.getCustomAction(),
                new Class<?>[] { HitPoint.class });

        method.invoke(this, hitPoint);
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
        // Picks the miss hit point nearest the impact x, skipping ignored points and points that
        // are off for every object unless this object's settings enable them and the throw is fast
        // enough. A very hard point wins when the throw is hard and the impact x is inside its
        // range, and then blocks later normal picks. Example with points at 50, 150 and 250: x 140
        // picks 150.
        MissHitPoint mp = null;
        boolean goingToPlayTV = false;
        float bestX;
        float xDistance; // auxiliary
        PointF bestContactPoint;
        float scale = 1;

        // Find the range (x point) where the object can land
        bestX = 100000; // auxiliary variable
        // The list for this index must be non-empty; its first entry is the fallback.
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

                if (xDistance < bestX && !localVeryHardHit && !veryHardHit) {
                    bestX = xDistance;
                    mp = missHit;
                    bestContactPoint = contactPoint;
                    scale = 1; // reset to normal
                    veryHardHit = false;
                } else if (localVeryHardHit && hardHit) {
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
            // A visible breakable means it is already broken, so the point named by whenBrokenUse
            // is used instead.
            String key = mp.breakName;
            SafeActor brokenObject = breakables.get(key);
            float alpha = brokenObject.getColor().a;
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
                // The object's modifier, called by name, may replace the chosen point; a lookup
                // failure is logged and the point kept.
                Method method = Game.class.getMethod(thrownObject.getCustomHitPointModifier(),
                        new Class<?>[] { MissHitPoint.class });
                mp = (MissHitPoint) method.invoke(this, new Object[] { mp });
            } catch (Exception e) {
                Trace.e(LOG_TAG, "Invalid custom hit point modifier "
                        + thrownObject.getCustomHitPointModifier(), e);
            }

            // Reassign the best contact point
            bestContactPoint = mp.position;

        }

        // Do the scaling
        scale *= levelInfo.objectScaleFactor; // object scale factor

        // Flying objects shrink to 0.4 times the level factor and object multiplier, halved for a
        // very hard hit: 0.4 or 0.2 with both factors 1.
        ScaleToAction scaleAction = new ScaleToAction();
        scaleAction.setScale(0.4f * scale * thrownObject.getScaleMultiplier());
        scaleAction.setDuration(flightDuration);
        thrownObject.addAction(scaleAction);

        // Taunts
        final String taunt = getTauntToDo();
        // An empty string means no taunt; a taunt plays at landing unless the point forbids it.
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
        // An impact x at or past either edge flies off sideways. For TNT missOnScreen returns
        // false and the point is kept without an area name; for other objects the point becomes
        // null.
        if ((xr <= 0) || (xr >= SCREEN_WIDTH)) {
            if (missOnScreen(xr, xPointTakeover, mp)) {
                mp = null;
            } else
                mp.areaName = null;
        } else {
            if (bestContactPoint != null) {
                mp = missOffScreen(xPointTakeover, bestContactPoint, veryHardHit, taunt, mp, index);
            }
        }
        // Just before landing the object is moved under the foreground for list 0 or under the
        // target layer for list 1.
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

        // The throw resets 0.65 s after landing, at 1.15 s with the 0.5 s flight.
        float resetDelay = 0.65f;

        this.callAfter(flightDuration + resetDelay, new Runnable() {
            @Override
            public void run() {
                // get rid of thrown object
                reset();
            }
        });

        // A miss while the head is turned ends the turn: pending turn actions are cancelled, a
        // held smirk starts at 0.4 s and the head is forced back at 0.41 s. Pause-face-hit objects
        // only count the miss.
        if (targetsHeadTurned && !thrownObject.isPauseFaceHit()) {
            clearTurnActions();
            this.callAfter(flightDuration, new Runnable() {
                @Override
                public void run() {
                    fadeAllFaceTurnOverlays();
                }
            });
            final float animHitTimeOffset = -0.1f;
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

        // Breaking a frame, window or picture is worth 5 points at landing; any other miss sets
        // the score to 0 at landing, except one that will hit the TV, whose handler zeroes it.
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
        // A TV hit also schedules the TV effect 0.4 s from now.
        goingToPlayTV = isGoingToPlayTV(mustPlayTV);

        // Play a voice
        if (RandomUtil.getInstance().getRandomInt(0, 4) == 0 && !thrownObject.isSilenceVoice() && !targetsHeadTurned
                && !goingToPlayTV && taunt == null) {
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
    private boolean missOnScreen(float impactX, float xPointTakeover, final MissHitPoint mp) {

        // Sends the object 40 units past the edge it crossed: impact x -10 ends at -40, and x 330
        // ends at 360.
        float xFinal;
        if (impactX <= 0) {
            xFinal = -40;
        } else {
            xFinal = SCREEN_WIDTH + 40;
        }

        // animate (and make the object disappear)
        float yAnim1 = levelInfo.overDeskY - (thrownObject.getHeight() / 2);
        // First half rises over the desk at the takeover x; the second half drops past the desk to
        // the off-screen x.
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
            // At 0.45 s the object is moved just before the target layer so it lands behind the
            // target.
            @Override
            public void run() {
                Trace.i("Layer", "Before Target (landed on ground)");
                thrownObject.remove();
                stage.getRoot().addActorBefore(getLayer(GameLayers.TARGET), thrownObject);
            }
        });

        // The object is hidden at landing; TNT then returns false.
        hideThrownObjectAfter(flightDuration);

        return !thrownObject.getName().equals("tnt");
    }

    /**
     * Animate the miss towards the chosen contact point
     *
     * @return the hit point
     */
    private MissHitPoint missOffScreen(final float xPointTakeover, final PointF bestContactPoint, final boolean veryHardHit,
            final String taunt, MissHitPoint mp, int level) {

        // Handle wall miss
        float xFinal;
        // Adds the object's Y offset, any per-object offset for this point and the point's
        // one-time extra offsets, which are zeroed here so they apply once. The first half of the
        // flight moves a quarter of the way toward the contact point, and the second half lands on
        // it.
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
        // Extra offsets are consumed here and do not apply to later throws.
        yOffset += mp.extraYOffset;

        mp.extraXOffset = 0;
        mp.extraYOffset = 0;

        // first half of the flight: a quarter of the way towards the contact point
        xFinal = xPointTakeover + (bestContactPoint.x - xPointTakeover) * 0.25f;
        // Example: takeover x 100 and contact x 200 give 100 + 100 x 0.25 = 125, minus half the
        // object width.
        xFinal -= thrownObject.getWidth() / 2;
        yFinal = bestContactPoint.y - (thrownObject.getHeight());

        MoveToAction firstAction = new MoveToAction();
        firstAction.setPosition(xFinal, yFinal);
        firstAction.setDuration(flightDuration / 2);
        firstAction.setInterpolation(Interpolation.pow2Out);

        // second half of the flight ends on the contact point
        float xAnim2 = bestContactPoint.x - (thrownObject.getWidth() / 2);
        // The second move lands centred on the contact point plus the offsets.
        xAnim2 += xOffset;
        yFinal = bestContactPoint.y - (thrownObject.getHeight() / 2);
        yFinal += yOffset;

        MoveToAction secondAction = new MoveToAction();
        secondAction.setPosition(xAnim2, yFinal);
        secondAction.setDuration(flightDuration / 2);
        secondAction.setInterpolation(Interpolation.pow2In);

        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(firstAction);
        sequenceAction.addAction(secondAction);

        thrownObject.addAction(sequenceAction);

        // Points with a bounce position send a non-sticking object on to it; otherwise it lands on
        // the contact point, very hard hits moving behind the background layer.
        if (mp.bouncePosition != null && !thrownObject.sticksOnHit())
            runBounceMiss(mp, xOffset, yOffset, taunt);
        else {

            if (veryHardHit) {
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

        // Keeps at least about 2 s before the next idle.
        if (mp.resetIdleTimer) {
            if (timeTillNextIdle <= 2) {
                timeTillNextIdle += 2;
            }
        }

        // At 0.45 s the object moves under the foreground for level 0 or under the target layer
        // for level 1.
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

            // Paper only breaks points marked allBreak. A window hides the object just before
            // landing. A break zeroes the miss counter; any other miss raises it, and reset
            // restores all breakables after two such misses.
            if (!thrownObject.isPaper() || mp.allBreak) {

                if (brokeThisThrow.equals("window")) {

                    hideThrownObjectAfter(flightDuration - 0.01f);
                }

                this.callAfter(flightDuration, new Runnable() {
                    @Override
                    public void run() {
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

        // Objects with a "wall" overlay leave a mark unless the point forbids overlays.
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

        // A fixed overlay position wins; otherwise the overlay centres on the contact point.
        // Per-area frames and offsets come from the overlay copy, and the mark is flagged
        // long-lasting.
        boolean center = newOverlay.position == null;
        if (!center)
            bestContactPoint = newOverlay.position;

        // Override some parameters depending on the hit point
        PointF offset = null;
        String frames = newOverlay.framesForArea == null ? null : newOverlay.framesForArea
                .get(mp.areaName);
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

        // While the head faces away, the target goes back to idle halfway through the flight.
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

    /**
     * Returns true and schedules the TV effect 0.4 s later when the miss point's action is
     * "hitTV".
     */
    private boolean isGoingToPlayTV(boolean mustPlayTV) {
        boolean goingToPlayTV;
        if (mustPlayTV) {
            goingToPlayTV = true;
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

        // After landing, the object moves to the bounce position over 0.2 s with the same offsets,
        // plays in reverse, may fade over 0.3 s from landing, and touches the ground at 0.7 s with
        // an impact sound. Points that break nothing play an extra impact at 0.5 s.
        float xFinal;
        float yFinal;
        Trace.v("HP TEST", "CHECK");
        thrownObject.getName();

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

        landOnGroundAfter(flightDuration + delay, mp, taunt);

        this.playRandomImpactSound(flightDuration + delay);

    }

    /**
     * Get possible hits array
     *
     * @return missHitPoints
     */
    private ArrayList<MissHitPoint> getPossibleHits(int index) {
        // One list per level index. It is not checked for null.
        return levelInfo.missHitPoints.get(index);
    }

    /**
     * Starts from the middle point, index 2 for both 5 and 4 points, and takes the first point in
     * list order that suits the wind and lies at least its minXOffset from the impact x. A turned
     * head overrides with the level's face point. The object then arcs to the point while growing
     * and scaling, and one of three branches runs: shoulder for list 1, face while turned, back
     * for list 0.
     */
    private StrikeHitPoint strikeThrow(float tx, int cursor) {
        ArrayList<StrikeHitPoint> hitPoints = levelInfo.strikeHitPoints.get(cursor);
        int middleIndex = (int) (hitPoints.size() / 2.0f);

        PointF pointF = new PointF();
        pointF.set(hitPoints.get(middleIndex).position);
        float bestFitHorizontalDistanceRatio = 0;

        StrikeHitPoint hp = hitPoints.get(middleIndex);
        for (StrikeHitPoint strikeHitPoint : hitPoints) {
            PointF hitPoint = strikeHitPoint.position;
            float candidateHorizontalDistance = Math.abs(hitPoint.x - tx);

            boolean isIgnored = strikeHitPoint.objectSpecifics.get(currentObjectKey) != null && strikeHitPoint.objectSpecifics.get(currentObjectKey).ignored;

            //Check to make sure it qualifies by Wind Minimum
            if (windSpeed >= strikeHitPoint.minWind &&
                    windSpeed <= strikeHitPoint.maxWind &&
                    candidateHorizontalDistance >= strikeHitPoint.minXOffset &&
                    !isIgnored) {

                // The ratio of distance to minXOffset picks the hit animation: 13 from a point
                // with minXOffset 10 gives 1.3, the last value that still counts as a close hit.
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

        // The object's modifier may swap the point; its position is then reloaded.
        if (hp != null && thrownObject.getCustomHitPointModifier() != null) {
            try {
                hp = (StrikeHitPoint) Game.class.getMethod(thrownObject.getCustomHitPointModifier(), StrikeHitPoint.class).invoke(this, hp);
            } catch (Exception e) {// catches ANY exception
                Trace.e(LOG_TAG, "Invalid custom hit point modifier " + thrownObject.getCustomHitPointModifier(), e);
            }
            pointF.set(hp.position);
        }

        // A turned head always gets the face point, passed through the modifier when there is one.
        if (targetsHeadTurned) {
            hp = levelInfo.faceHitPoint;
            if (hp != null && thrownObject.getCustomHitPointModifier() != null) {
                try {
                    hp = (StrikeHitPoint) Game.class.getMethod(thrownObject.getCustomHitPointModifier(), StrikeHitPoint.class).invoke(this, hp);

                } catch (Exception e) {// catches ANY exception
                    Trace.e(LOG_TAG, "Invalid custom hit point modifier " + thrownObject.getCustomHitPointModifier(), e);
                }
            }
            pointF.set(hp.position);
        }

        // One-time extra offsets shift the landing point.
        pointF.x += hp.extraXOffset;
        pointF.y += hp.extraYOffset;

        // A shown overlay keeps the next idle at least about 3 s away.
        Overlay ol = getOverlay(cursor, hp);
        if (hp.noOverlay) {
            ol = null;
        }
        if (ol != null) {
            if (timeTillNextIdle < 3) {
                timeTillNextIdle += 3;
            }
        }

        // used to determine what animation we should play
        String animName = null;
        // Gore objects use the full hit animation; paper uses the paper animation when close and
        // the medium one otherwise; other objects use medium when close and the full one
        // otherwise.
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

        // Side hits with extra frames play the normal frames followed by the extra ones at about
        // 42 fps, mirrored for the left side.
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
            Animation sideAnimation = new Animation(0.023809524f, frames);
            thrownObject.setTempAnimation(sideAnimation);
            if (hp.isLeft) {
                thrownObject.setScaleX(-1);
            }
        }

        /**
         * Set Up the Object Movement
         */
        float x1 = tx - thrownObject.getWidth() / 2;
        // First half rises to one object height above the point at the impact x; the second half
        // drops onto the point's centre.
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

        // Same size rule as misses: 0.4 times the level factor and the object multiplier.
        float parallaxLevelOffset = 0.4f;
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
        // Pause-face-hit style objects flagged for it skip the face animation on the second hit.
        if (targetsHeadTurned && hitsSinceHeadTurn == 1 && thrownObject.isNo2ndFaceHitAnimation()) {
            animShown = true;
        }
        if (hp.forceIgnoreHitAnimation) animShown = true;
        // objects that don't stick bounce off the wall
        if (thrownObject == null || thrownObject.sticksOnHit()) {
            // Sticking objects land at the point; others reverse and drop to the bounce position
            // over 0.4 s, landing at 0.9 s, with the one-time offsets applied and cleared.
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

            float finalX = (hitPoint.x - thrownObject.getWidth() / 2) + hp.extraXOffset;
            float finalY = ((hitPoint.y - thrownObject.getHeight() / 2) + thrownObject.getyOffset()) + hp.extraYOffset;
            hp.extraXOffset = 0;
            hp.extraYOffset = 0;

            float duration = 0.4f;
            thrownObject.addAction(Actions.delay(flightDuration, Actions.moveTo(finalX, finalY, duration, Interpolation.pow2In)));

            // when the object hits the ground
            landOnGroundAfter(flightDuration + duration, hp, null);
        }

        /**
         * Animation Function Closures
         */
        final int pts = hp.points;
        // An overlay delays the turn by 1 s; without one there is no extra delay.
        float timeToOffset = 1.0f;
        // extra delay before the throw is reset
        float resetDelayOffset = 0.0f;
        // Shoulder hit while facing away: overlay and shoulder animation at landing, and the head
        // turns at flight + 0.2 + offset, 1.7 s with an overlay and 0.7 s without, unless dizzy
        // spirals are showing. Points are added at landing.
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
                Overlay newOl = new Overlay(ol);
                newOl.position = pf;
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
            // Face hit: pending turn actions are cancelled so this hit sets the timing.
            clearTurnActions();

            // add some blood
            if (thrownObject != null && thrownObject.hasGore() && hp.bloodName != null) {
                // Blood comes 0.08 s after landing.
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

                // The overlay is placed like the others, and the head turns back at flight - 0.2 +
                // time: 4.3 s for the first hit on a pause-face-hit object, 1.3 s otherwise, with
                // overlays fading 0.2 s earlier.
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

            // Counts face hits in this turn; the voice below stops after two.
            hitsSinceHeadTurn++;
            float headFlyDuration = 0.72727275f;

            // Paper or paper-face objects play a light face hit whose side follows the wind;
            // others play the heavy one. Heavy hits start 0.3 s early and force the head back at
            // landing; paper plays at landing, turns the head and forces it back at once.
            if (thrownObject != null && !thrownObject.isNoHitAnimation() && !animShown) {
                boolean isPaper = thrownObject.isPaperFaceHit() || thrownObject.isPaper();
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
                    headPlaceOnGround -= 0.3f;
                    headFlyDuration = 0f;
                }

                // Pause-face-hit objects play only the first six frames of the hit.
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
                // Light face hits delay the reset by about 0.73 s.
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

            // Back hit while facing away: an overlay delays a possible turn by 3 s. The hit
            // animation plays at landing, or idle for objects without one unless the point is
            // rare. A 1-in-5 roll turns the head 0.1 s after overlays fade.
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
                    // A turn after an overlay pushes the reset 2.5 s later.
                    resetDelayOffset = 2.5f;
                }
            }
        }

        // Reset comes 2 s after landing plus any offset: 2.5 s for a shoulder hit, about 3.23 s
        // for a light face hit, 5.0 s for a back hit with an overlay and a turn.
        float collideDelay = 2.0f;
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
            // Hit sounds play at landing with volume 0.89 to 0.99 and pitch 0.9 to 1.1.
            float pitch = (float) Math.random() * (.20f) + .90f;

            // Back and face hits use head sounds when the object has them; otherwise a point's
            // override sound or the object's hit sounds play.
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
        // Voices start 0.05 s after landing.
        float delayedFlightDuration = flightDuration + delay;

        // Up to two hits per head turn get a voice, never for "pie". Facing away without gore,
        // about 6 in 10 hits speak; face or gore hits always do, paper using annoyed sounds.
        if (thrownObject != null && !thrownObject.isSilenceVoice() && hitsSinceHeadTurn < 2 && !currentObjectKey.equals("pie")) {
            if (!hp.forceIgnoreHitAnimation) {
                if (!targetsHeadTurned && !thrownObject.hasGore()) {
                    if (Math.random() * 10.0 <= 6.0) {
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
            // At 0.2 s the object moves under the last layer so it passes behind the front layer.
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

        currentlyTrying = null;

        return hp;
    }

    /**
     * Priority: shoulder overlay for list 1 facing away, face overlay while turned, then back
     * overlay for list 0 with side overlays preferred for side points; otherwise none.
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
     * Only when buttons exist and nothing is being tried. One random button is enabled, shown and
     * pulsed, and all try-me buttons are hidden 16 s later.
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

    private void hideTryMe() {
        for (Button b : tryMeButtons) {
            b.setVisible(false);
            b.setDisabled(true);
            b.clearActions();
        }
    }


    /**
     * "pencilWater" hides the object and plays a water clip at (94, 131) behind the background for
     * 2.2 s. Any other key shows its breakable and may feed a game-services achievement. The break
     * sound for the key plays in both cases.
     */
    private void breakObject(String key) {
        if(key.equals("pencilWater")) {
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
     * An increase of 0 means a reset, which zeroes the score.
     */
    private void increaseScoreBy(int increase){
        if(increase == 0)
            updateScore(0);
        else
            updateScore(score + increase);
    }

    /**
     * Pushes a positive score to the leaderboard before it is zeroed. While trying an object, a
     * zero is ignored. A new best is kept and saved once the score later drops to 0. The daily
     * best and the score achievements at 10, 25, 35 and 50 are checked on every call;
     * already-achieved ones are skipped by unlockAchievement.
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
        // The label shows the stored score, which a try-me zero leaves unchanged.
        scoreTextField.setText(Integer.toString(score));

        if (score > highScore) {
            highScore = score;
            newHighScore = highScore;
        }
        if (newScore == 0 && newHighScore > 0) {
            setPreferences();
            newHighScore = -1;
        }

        highScoreTextField.setText(Integer.toString(highScore));
        updateDailyHighscore(newScore);

        if(currentObjectKey != null){
            updateScoreboardSprites(currentObjectKey.equals("scoreboard"));
        }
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
     * Reschedules itself every 30 s before any check, so the loop keeps running even when it
     * skips. It needs two throws since the last popup, then pops the elf from a random popup spot
     * halfway toward the end point in 0.2 s and removes it after 5 s.
     */
    private void TryToShowElf() {
        callAfter(30, new Runnable() {
            @Override
            public void run() {
                TryToShowElf();
            }
        });

        if(throwsSinceLastSquidPopup < 2) return;

        soundEffectsPlayer.play(RandomUtil.getInstance().pickRandom(elfAppearSounds), 0.5f);

        throwsSinceLastSquidPopup = 0;
        elfHasBeenTapped = false;

        SquidPopups popup = RandomUtil.getInstance().pickRandomSquidPop(levelInfo.squidPopups);
        squidPopupButton.setRotation(popup.rotation);
        squidPopupButton.setPosition(popup.startPosition.x, popup.startPosition.y);

        squidPopupButton.setVisible(false);
        // Shown on the next stage update, after the new position and rotation are in place.
        callAfter(0.01f, new Runnable() {
            @Override
            public void run() {
                squidPopupButton.setVisible(true);
            }
        });

        // Adjust the end position for popups starting at the screen edges
        if(popup.startPosition.x == 350)
            popup.endPosition.x = screenWidth - 25;

        // Edge spots get fixed end points: a start x of 350 ends at 320 - 25 = 295, and a start x
        // of -30 ends at -12. The popup object itself is changed.
        if(popup.startPosition.x == -30)
            popup.endPosition.x = -12;

        MoveToAction action = new MoveToAction();
        action.setPosition((popup.startPosition.x + popup.endPosition.x) / 2.0f, (popup.startPosition.y + popup.endPosition.y) / 2.0f);
        action.setDuration(0.2f);
        action.setInterpolation(Interpolation.pow2In);
        squidPopupButton.addAction(action);
        currSquidPopup = popup;

        // Drawn just before the layer the popup names, so it peeks out from behind it.
        stage.getRoot().addActorBefore(layers.get(popup.behindLayer), squidPopupButton);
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
     * Resets the daily best to 0 when the saved date, in yyMMdd form, differs from today. Returns
     * -1 while prefs is null.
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

    /**
     * Keeps the day's highest score; a lower score leaves it alone.
     */
    private void updateDailyHighscore(int newScore){
        String key = "DailyHighScore_" + this.levelInfo.name;
        int currentScore = getDailyHighscore();
        if(newScore > currentScore) {
            prefs.putInteger(key, newScore);
            prefs.flush(); // getDailyHighscore reads the saved value
        }
    }

    /**
     * Asks on the Android UI before clearing scores; a failure to show the dialog is logged.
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
     * Clears score and best, saves, resets the labels and sets today's daily best to 0.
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
     * Ends a throw. It honours skipReset and globalResetDelay, hides breakables after two misses
     * since a break, applies a pending object, brings the object home and on top, restores idle
     * frames, rolls new wind, returns to the try-me or previous object, restarts idle animation
     * and sound, and finally allows throws.
     */
    public void reset() {
        // checking for a skip on throwObject
        if(skipReset){
            skipReset = false;
            return;
        }

        // A delay set during a throw, for example by a taunt, postpones the reset; the delay is
        // cleared before retrying.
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

        // Example: one break followed by two misses leaves the counter at 2, so the next reset
        // restores every breakable.
        if(missesSinceLastBreak > 1) {
            Iterator<String> it = breakables.keySet().iterator();
            while (it.hasNext()) {
                breakables.get(it.next()).getColor().a = 0;
            }
        }

        arrow.getColor().a = 0;

        if(newObjectOnReset != null && !_showTrophyUnlockOnReset) {
            setThrownObjectByKey(newObjectOnReset, false);
            newObjectOnReset = null;
        }
        if(thrownObject != null) {
            thrownObject.resetToHomePosition();
            // Removing and adding again moves the object to the end of the root's children,
            // drawing it on top.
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
        // Returns to the try-me object while trying, or back to the previous object once trying
        // ends.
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

        // Lets the object's controller clear its own per-throw state.
        if(currentController != null)
            currentController.throwReset(this);

        readyForThrow = true;
    }

    /**
     * The "fan" object's idle frames are mirrored when the wind is 0 or negative.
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
     * Rolls wind between about -3.99 and 3.99. Low scores often shrink it: chance 1 - score / 30
     * and factor 0.5 + score / 30, capped at 1, so score 0 always halves it and score 15 keeps it
     * whole. Magnitudes under 0.4 get 0.4 added away from zero, 0.1 becoming 0.5. The fan sits
     * upwind, mirrored on the right for non-positive wind.
     */
    private void newWindSpeed() {
        float windSpeed = RandomUtil.getInstance().getRandomInt(-399, 399) / 100.0f;
        float chanceOfLowWind = 1 - score * (1.0f / 30.0f);

        if (Math.random() < chanceOfLowWind) {
            float newWind = 0.5f + (score * (1.0f / 30.0f));
            if (newWind > 1.0f)
                newWind = 1.0f;
            windSpeed *= newWind;
        }

        if (windSpeed < 0.4 && windSpeed > -0.4) {
            windSpeed = (float) (windSpeed < 0 ? windSpeed - 0.4 : windSpeed + 0.4);
        }

        this.windSpeed = windSpeed;

        if(thrownObject != null) {
            windIndicator.updateForWindSpeed(windSpeed * thrownObject.getWindDisplayMultiplier());
        } else {
            windIndicator.updateForWindSpeed(0f);
        }

        if(this.windSpeed <= 0) {
            fan.setScaleX(-1);
            fan.setX(SCREEN_WIDTH - fan.getWidth());
        } else {
            fan.setScaleX(1);
            fan.setX(0.0f);
        }
        loadTryMeFanWind();
        checkFanFlip();
    }

    /**
     * Shows the object, moves it over moveDuration, hides it after goneDuration, and resets 0.8 s
     * from now whatever the durations are.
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
     * Plays the coffee drink. A "noMug" image above the foreground appears at 0.56 s and is
     * removed when the done animation finishes, when its frame 7 finishes or when the animation is
     * cleared. The slurp plays 0.9 s from now at volume 0.8.
     */
    public void playCoffeeDrink() {
        final Image noMugImg = new Image(target.getFrame("noMug"), allowHighResImages);
        noMugImg.getColor().a = 0;
        stage.getRoot().addActorAfter(getLayer(GameLayers.FOREGROUND),noMugImg);

        target.clearQueue();

        fadeAllFaceTurnOverlays();

        Animation drinkAnimation = target.getAnimation("drinkCoffee_");
        target.queue("drinkCoffee_", drinkAnimation);
        Animation doneAnimation = target.getAnimation("doneCoffee_");

        target.queue("doneCoffee_", doneAnimation, 0, new Target.AnimationFinishedListener() {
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

    /**
     * Only a back-of-head hit with a true roll, weighted 1 to 7, smashes the keyboard. Frame 15 is
     * held 1 s, and the reset waits 2 s.
     */
    public void keyboardSmashObjectsHit(StrikeHitPoint hitPoint) {

        if(hitPoint.hitAnimation.equals("backHeadHit_") && shouldSmashKeyboard.roll()) {
            Animation ko = new Animation(0.08f
                    , currentObjectAtlases.findRegions("TOP_keyboardFaceSmash_")
                    , currentObjectAtlases.findRegions("BOTTOM_keyboardFaceSmash_"));
            ko.setFrameDuration(15, 1.0f);

            target.clearQueue();
            target.queue("TOP_keyboardFaceSmash_", ko);
            soundEffectsPlayer.play("s_keyboard_hit3.ogg", 0.8f);
            globalResetDelay = 2;
        }
    }

    /**
     * A taunt is chosen only while facing away, with nothing playing, on a true roll weighted 8 to
     * 2. The object's taunt list is refilled with four loser, four tongue and one each of the two
     * eggnog taunts, and one is drawn; a null list or a failed roll returns "".
     */
    public String getTauntToDo() {
        if(!targetsHeadTurned) {
            if(target.getCurrent() == null) {
                if (shouldTaunt.roll()) {
                    ArrayList<String> taunts = thrownObject.getPossibleTaunts();

                    if(taunts == null)
                        return "";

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
     * Plays only when the target is idle or has nothing queued. The reset delay becomes 2.8 s,
     * plus 3.2 s for the eggnog taunt (6.0 s) or 0.5 s for loser (3.3 s), while the idle eggnog
     * sets 1.6 s. Each taunt has its own sound, and the glass taunts hide the glass while
     * drinking.
     */
    public  void playTaunt(final String name) {
        String current = target.getCurrent();

        if(current == null || current.equals("idle_")) {
            globalResetDelay = 2.8f;
            Animation tauntAnimation = target.getAnimation(name);

            if(name.equals("taunteggnog_")) {
                final Image noGlass = new Image(this.GetCorrectEnvSubTexture("noGlass"), getAllowHighResImages());
                noGlass.setVisible(false);
                stage.getRoot().addActorAfter(getLayer(GameLayers.FOREGROUND), noGlass);
                globalResetDelay += 3.2f;
                playSound("s_taunt_milk.ogg", 2.25f, 0.9f);
                callAfter(0.56f, new Runnable() {@Override public void run() { noGlass.setVisible(true); }});
                callAfter(tauntAnimation.computeDuration(), new Runnable() {@Override public void run() { noGlass.remove(); }});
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
                callAfter(tauntAnimation.computeDuration() * 0.85f, new Runnable() {@Override public void run() { noGlass.remove(); }});
            } else if(name.equals("taunttongue_")) {
                playSound("s_taunt_nana.ogg", 1.2f, 0.9f);
            }

            target.clearQueue();
            // The idle eggnog skips the opening head turn, and both eggnog taunts skip the closing
            // one.
            if(!name.equals("eggNogIdle_"))
                target.queue("headTurn_");
            target.queue(name, tauntAnimation);
            if(!name.equals("eggNogIdle_") && !name.equals("taunteggnog_")) {
                target.queue("headTurn_", 4);
            }
        }

    }

	
	/**
     * This is "TV Hit: Reset score to 0" achievement
	 */
	public void hitTV(){
		// TV static shows between the background and the thrown object for 0.5 s.
		final Image tvStaticImg = new Image(GetCorrectEnvSubTexture( "tv_static" ), allowHighResImages);
		stage.getRoot().addActorAfter(getLayer(GameLayers.BACKGROUND), tvStaticImg);
		stage.getRoot().addActorBefore(thrownObject, tvStaticImg);
		
		callAfter(0.5f, new Runnable() 
		{
			public void run()
			{
				tvStaticImg.remove();
			}
		});
		
		// No delay, volume 1.8.
		playSound("s_tvchange3.ogg", 0f, 1.8f);	
		unlockAchievement("TVHit", 0);
		unlockAchievement(AchievementTracker.achievementTVHit, 0);
		updateScore(0);		
	}
	

	/**
	 * Wraps the delayed action in a sequence whose second step removes it from turnActions once it
	 * has run, so the list holds only pending actions. The list is touched under its own lock in
	 * both places.
	 */
	public void addTurnAction(float delay, final Runnable r)
	{
		final DelayedRunnableAction action = new DelayedRunnableAction(delay, r);
		SequenceAction sequence = new SequenceAction();
		sequence.addAction(action);
		sequence.addAction(new Action()
		{
			@Override
			public boolean act(float delta)
			{
				synchronized (turnActions)
				{
					turnActions.remove(action);
				}
				return true;
			}
		});
		stage.getRoot().addAction(sequence);
		
		synchronized (turnActions) 
		{
			turnActions.add(action);
		}
	}
	
	/**
	 * Cancels every pending turn action and empties the list, so a new hit can start its own
	 * head-turn timing.
	 */
	public void clearTurnActions()
	{
		synchronized (turnActions) 
		{
			for (DelayedRunnableAction action : turnActions)
			{
				action.cancel();
				stage.getRoot().removeAction(action);
			}
			turnActions.clear();
		}
	}
	
	
	/**
	 * Unlocks the achievement only if hasn't been unlocked before.
	 */
	public void unlockAchievement(String achievement, float delay)
	{
		//#Achievements Achievement unlock call this		
		AchievementObject obj = achievements.getAchivementObject(achievement);
		// Skips unknown, blocked or already achieved achievements.
		if(obj != null && !obj.getBlocked() && !obj.getAchieved())
		{
			// Counts this completion and returns the running total.
			int timesDone = achievements.didAchievementOnce(achievement);
			
			boolean showForMore = false;			
			
			//show only first, 5th and every 10th                               
			if(timesDone == 1 || timesDone == 5 || timesDone % 10 == 0)
			{
				// A banner shows for the 1st, 5th and each 10th completion; for example the 20th
				// shows and the 7th does not.
				showForMore = true;
			}
			
			// Achievements needing fewer than 10 completions always show.
			if(achievements.getAchivementObject(achievement) != null && achievements.getAchivementObject(achievement).getNumReqToComplete() < 10)
			{
				showForMore = true;
			}
			
			if(achievements.achievementIsUnlocked(achievement) || showForMore)//check inside because this unlocks
			{
				Message msg = new Message();
				msg.obj = new AchievementBannerMsgObj(achievement, AchievementBannerMsgObj.TYPE.ACHIEVEMENT);
				// The delay is cast to long and used as milliseconds, so 0.5f becomes 0.
				showAchievementBanner.sendMessageDelayed(msg, (long)delay);
				
				StatsTracking.trackAchievementUnlock(achievement, timesDone);
			}
		}
	}
	
	
	/**
	 * Hides the object after the delay if one still exists then.
	 */
	public void hideThrownObjectAfter(float seconds)
	{
		callAfter(seconds, new Runnable() 
		{
			public void run()
			{
				if(thrownObject!=null)
				{
					thrownObject.getColor().a =0.0f;
				}
			}
		});
	}
	
    /**
     * Picks a random name and plays it at normal pitch after the delay.
     */
    public void playRandomSound(String[] options, float delay, float volume)
    {
    	playSound(RandomUtil.getInstance().pickRandom(options), delay, volume, 1f);
    }
    
    public void playRandomSound(ArrayList<String> options, float delay, float volume, float pitch)
    {
    	playSound(RandomUtil.getInstance().pickRandomString(options), delay, volume, pitch);
    }
    
    public void playRandomSound(String[] options, float delay, float volume, float pitch)
    {
    	playSound(RandomUtil.getInstance().pickRandom(options), delay, volume, pitch);
    }
    
    @SuppressWarnings("unused")
	private void playSound(final Probability<String> sound, float delay, final float volume)
    {
    	playSound(sound.roll(), delay, volume, 1f);
    }
    
    @SuppressWarnings("unused")
	private void playSound(final Probability<String> sound, float delay, final float volume, float pitch)
    {
    	playSound(sound.roll(), delay, volume, pitch);
    }
    
    public void playSound(final String sound, float delay, final float volume)
    {
    	playSound(sound, delay, volume, 1f);
    }
    
    /**
     * Every delayed sound goes through the stage, so it only plays while the stage acts.
     */
    public void playSound(final String sound, float delay, final float volume, final float pitch)
    {
    	callAfter(delay, new Runnable() {
			
			public void run() {
				soundEffectsPlayer.play(sound, volume, pitch);				
			}
		});
    }
    
	/**
	 * Plays at once, bypassing the stage.
	 */
	public void playSoundNow(String sound, float volume)
	{
		playSoundNow(sound, volume, 1f);
	}
	
	public void playSoundNow(String sound, float volume, float pitch)
	{
		soundEffectsPlayer.play(sound, volume, pitch);
	}
	
	// region POSTER HANDLING
	
	
	/**
	 * #POSTER
	 */
	private void checkForPoster()
	{
		// The poster fetch runs on the Android UI thread; errors are ignored.
		final Context cxt = activity;
		Runnable fetchPoster = new Runnable(){
			public void run() 
			{
				try
				{
					if(contentLoader != null)
						contentLoader.fetchPoster(cxt);
				}
				catch(Exception e)
				{
					
				}
			}
		};
	     activity.runOnUiThread(fetchPoster);
	}
	
	
	
	/**
	 * #POSTER
	 */
	public void tryPoster()
	{
		// Reads "Posters.bundle/Posters.json", builds the poster info and marks the poster for
		// building in the next render, then configures the offer wall and video offers. Missing
		// files or bad JSON end the method early.
		if(contentLoader != null)
		{
			FileHandle handle = null;
			
			try
			{
				handle = contentLoader.getFileHandle("Posters.bundle/Posters.json");
			}
			catch(NullPointerException exception)
			{
				//cannot process anything, abort
				return;
			}
			
			PosterInfo info = null;
			
			if(handle != null &&  handle.exists())
			{
				
				try
				{
					
					String data = null;
					try 
					{
						// The buffer is sized by available(), and a single read fills it.
						InputStream is = handle.read();
						byte[] buffer = new byte[is.available()];
						is.read(buffer);
						is.close();
						data = new String(buffer, "UTF-8");
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					
					JSONObject obj = new JSONObject(data);
					info = new PosterInfo(obj);
					posterInfo = info;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return;
				}
				
				if(info != null)
				{
					createPoster = true;
				}
				
				//broadcast info on how to render offerwall
				handleOfferwallChanges();
				
				handleVideoOffersChanges();
			}
		}
	}
	
	/**
	 * Renders poster on screen
	 */
	private void handlePosterInfo()
	{
		//remove so that it does not build again
		createPoster = false;
		
		// The flag is cleared before any work, so a failure is not retried each frame. Only active
		// posters are built, and only when the @2x poster atlas exists.
		if(posterInfo != null && posterInfo.active)
		{
			FileHandle handle = contentLoader.getFileHandle("Posters.bundle/posters@2x.txt");
			if(!handle.exists())
				return;
			
			TextureAtlas atlas = new TextureAtlas(handle);
			
			if(posterButton != null) stage.getRoot().removeActor(posterButton);
			// The previous poster's atlas goes with its button.
			if(posterAtlas != null) posterAtlas.dispose();
			posterAtlas = atlas;
			
			TextureRegion buttonImgRegion = GetCorrectSubTexture(atlas, posterInfo.textureName);
			posterButton = new Button(buttonImgRegion, false);
			posterButton.setName("posterButton");
			
			//Since the banner image is @2 only, we don't need to scale up
			posterButton.setScale(0.5f, 0.5f);
			
			// posterInfo.layer is an index into the layers list.
			Actor overLayActor = layers.get(posterInfo.layer);
			
			final String msg = posterInfo.alertTitle + "\n" + posterInfo.alertMessage;
			final String confirmLbl = posterInfo.buttonTitle;
			
			
			// Offsets by a quarter of the region size, half of the drawn size at scale 0.5: a
			// 200-wide region sits 50 units left of touchRect.left.
			posterButton.setPosition(posterInfo.touchRect.left - buttonImgRegion.getRegionWidth()/4.0f, 
									 posterInfo.touchRect.top - buttonImgRegion.getRegionHeight()/4.0f );

	
			// A tap shows a dialog on the UI thread; confirming opens the poster URL. Ad banners
			// are hidden while it is open and shown again on either button.
			posterButton.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y) 
				{
					Runnable showDialog = new Runnable(){
						public void run() 
			            {
			            	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			            	builder.setMessage(msg)
			            	       .setCancelable(false)
			            	       .setPositiveButton(confirmLbl, new DialogInterface.OnClickListener() {
			            	           public void onClick(DialogInterface dialog, int id) {
			            	                dialog.cancel();
			            	                openExternalBrowser(posterInfo.urlToOpen);
			            	                achievementsLauncher.tryShowBanners();
			            	           }
			            	       })
			            	       .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			            	           public void onClick(DialogInterface dialog, int id) {
			            	                dialog.cancel();
			            	                achievementsLauncher.tryShowBanners();
			            	           }
			            	       });
			            	AlertDialog alert = builder.create();
			            	Exception ex = null;
			            	try{
			            		achievementsLauncher.tryHideBanners();
			            		alert.show();
			            	}
			            	catch(Exception e)
			            	{
			            		ex = e;
			            	}
			            	if(ex != null)Trace.e("Dialog Fault", "Dialog failed", ex);
			            }
			         };
			         activity.runOnUiThread(showDialog);
					
				}
			});
			
			
			posterButton.setVisible(false);

			

			
			// Drawn just before or just after the named layer.
			if(posterInfo.behindLayer)
			{
				stage.getRoot().addActorBefore(overLayActor, posterButton);
			}
			else
			{
				stage.getRoot().addActorAfter(overLayActor, posterButton);
			}
			
			//Make sure it is visible
			posterButton.setVisible(true);
			
		}
	}
	
	
	//endregion
		
	/*** TASKS ***/
    private void handleOfferwallChanges()
    {
    	// Only runs once a poster has been read. The free activity builds the manager, which
    	// notifies this Game and the shelf of visibility; the tab is created if missing and then
    	// configured.
    	if(posterInfo != null)
    	{    		
    		OfferWallManagerBase offerWallManager = null;
    		if(activity instanceof AndroidGameFree)
    		{
    			offerWallManager = ((AndroidGameFree)activity).createOfferwall(posterInfo.showOfferWall);
    		}
			
			if(offerWallManager != null)
			{
				offerWallManager.addListener(this);
				
				if(shelf != null)
					offerWallManager.addListener(shelf);
				
				offerWallManager.broadcastVisibility();
				
				//setup prefs to pass in
				if(prefs == null)
					prefs = Gdx.app.getPreferences(PREFS_NAME);
				
				//if offersTab not already created, do so and add tools to it
				if(offersTab == null)
				{
					loadOfferwallButton();
				}
				
				//if the tab exists, then configure the stuff
				if(offersTab != null && prefs != null && offerWallManager != null)
				{
					offersTab.configureAgent(prefs, offerWallManager);
				}
			}
			
    	}
    }
	

	
	/**
	 * Forwards offer-wall visibility to its tab.
	 */
	public void onOfferWallVisibility(boolean visible) 
	{
		if(offersTab!=null)
			offersTab.setButtonVisibility(visible);
	}
	
	
	/**
	 * Opens the external browser 
	 * @param urlToOpen
	 */
	private void openExternalBrowser(String urlToOpen)
	{
		// An unparsable URL is logged and nothing opens.
		Uri parsedUri = null;
		try
		{
			parsedUri = Uri.parse(urlToOpen);
		}
		catch(Exception e)
		{
			Trace.e("EXTERNAL BROWSER", "Cannot parse URL for browser");
		}
		
		if(parsedUri != null)
		{
			openExternalBrowser(parsedUri);
		}
	}
	/**
	 * Opens the URL with a view intent when an app can handle it; otherwise shows a dialog, hiding
	 * ad banners while it is up and showing them again on cancel.
	 */
	private void openExternalBrowser(Uri inParsedUri) 
	{
		if(inParsedUri != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, inParsedUri);
				
			if (intent.resolveActivity(activity.getPackageManager()) != null)
			{
				activity.startActivity(intent);
			}
			else
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						AlertDialog alert = new AlertDialog.Builder(activity)
										.setTitle("Google play store not found")
										.setMessage("Unable to locate the Google Play store to show you this great game")
										.setOnCancelListener(new DialogInterface.OnCancelListener() 
										{
											public void onCancel(DialogInterface dialog) 
											{
												achievementsLauncher.tryShowBanners();
											}
										})
										.create();
						
										
										
						Exception ex = null;
						try
						{
							achievementsLauncher.tryHideBanners();
		            		alert.show();
						}
						catch(Exception e)
						{
							ex = e;
						}
						if(ex != null)Trace.e("Dialog Fault", "Error showing dialog on openExternalBrowser", ex);
						
					}
				});
			}
		}
			
			
		
	}
	
	/**
	 * Skips the 90 s timer, but the entitlement check and the launch count still apply.
	 */
	public void showInterstitial()
	{
		runIntersticialCheck(true);
	}
	
	
	public Activity getActivity()
	{
		return activity;
	}
	
	public Platform getPlatform()
	{
		return _platform;
	}
	
	/**
	 * Hides or shows the thrown object, its idle clips, the hints and the score text; reset reads
	 * the saved flag to keep a new object hidden.
	 */
	public void setSceneVisibility(boolean isVisible)
	{
		_sceneVisibility = isVisible;
		
		float alpha = isVisible?1f:0f;
		
		if(throwMeImage != null) throwMeImage.setVisible(isVisible);
		if(tryMeFanButton != null) tryMeFanButton.setVisible(isVisible);
		
		if(thrownObject!=null)
		{
			thrownObject.setVisible(isVisible);
			if(thrownObject.getIdleFrameAnimation()!=null)
				thrownObject.getIdleFrameAnimation().setVisible(isVisible);
		}
		
		if(thrownObjectIdleAnimation!=null)thrownObjectIdleAnimation.setVisible(isVisible);
		
        
        if(scoreTextField != null)scoreTextField.getColor().a = alpha;
        if(highScoreTextField != null)highScoreTextField.getColor().a = alpha;
	}
	
	public boolean getSceneVisibility()
	{
		return _sceneVisibility;
	}
	
	/**
	 * The piggy bank reads prefs and this Game to decide its glow.
	 */
	public void updatePigGlow()
	{
		if(_piggyBankButton!=null)
		{ 
			_piggyBankButton.updatePigGlow(prefs, this);
		}
	}
	
	public void setPigGlow(boolean isVisible)
	{
		if(_piggyBankButton!=null)
		{
			_piggyBankButton.setPigGlow(isVisible);
		}
	}
	
	/**
	 * Animate the piggy bank
	 */
	public void animatePig()
	{
		if(_piggyBankButton!=null)
		{
			_piggyBankButton.animate();			
		}
	}
	
	/**
	 * Only pushed when game services exist and support leaderboards.
	 */
	private void updateGameServicesHighScore(int score)
	{
		if(_gameServices!=null)
		{ 
			if(_gameServices.hasLeaderboards())
			{
				_gameServices.updateLeaderboardsHighScore(score);
			}
		}
	}
	
	public GameServices getGameServices()
	{
		return _gameServices;
	}
	
	/**
	 * Only counted when game services exist and support achievements.
	 */
	public void increaseGameServicesProgress(GameServicesAchievement achievement)
	{
		if(_gameServices!=null)
		{ 
			if(_gameServices.hasAchievements())
			{
				_gameServices.increaseAchievementProgress(achievement);
			}
		}
	}

	/**
	 * Adds a delayed action to the stage root, so the runnable fires during stage.act and time
	 * only runs while the stage acts. Before create or after dispose, the call is silently
	 * dropped. Most timing in this class goes through here.
	 */
	public void callAfter(float duration, Runnable run)
	{
		if(stage != null && stage.getRoot() != null && run != null)
			stage.getRoot().addAction(new DelayedRunnableAction(duration, run));
	}
	
	public String getCurrentObjectKey()
	{
		return currentObjectKey;
	}

	
	/*** VIDEO OFFERS ***/
    private void handleVideoOffersChanges()
    {
    	// Mirrors the offer-wall setup: built from poster settings, listened to by this Game and
    	// the shelf, tab created if missing and configured.
    	if(posterInfo != null)
    	{    		
    		VideoOfferManager videoOffersManager = null;
    		if(activity instanceof IAdManager)
    		{
    			videoOffersManager = ((AndroidGameFree)activity).createVideoOffers(posterInfo.showVideoOffers);
    		}
			
			if(videoOffersManager != null)
			{
				videoOffersManager.addListener(this);
				
				if(shelf != null)
					videoOffersManager.addListener(shelf);
				
				videoOffersManager.broadcastVisibility();
				
				//setup prefs to pass in
				if(prefs == null)
					prefs = Gdx.app.getPreferences(PREFS_NAME);
				
				//if videosTab not already created, do so and add tools to it
				if(videosTab == null)
				{
					loadVideoOffersButton();
				}
				
				//if the tab exists, then configure the stuff
				if(videosTab != null && prefs != null && videoOffersManager != null)
				{
					videosTab.configureAgent(posterInfo.showVideoOffers);
				}
			}
			
    	}
    }
	
    
    /**
     * Forwards video-offer visibility to its tab.
     */
    @Override
	public void onVideoOfferVisibility(boolean visible) 
	{
		if(videosTab!=null)
			videosTab.setButtonVisibility(visible);
	}
    
    /**
     * Returns true when it closed the tab; callers treat that as the tap being used up.
     */
    public boolean closeVideoTabIfOpen()
    {
    	if(videosTab != null && videosTab.isOpen() && !videosTab.isAnimating())
    	{
    		videosTab.close();
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean isVideoOpenOrAnimating()
    {
    	return videosTab != null && videosTab.isOpenOrAnimating();
    }
    
    /**
     * Opens the video tab only when it exists and is closed.
     */
    public void openVideoTabIfAble()
    {
		if(videosTab != null && !videosTab.isOpen())
		{
			videosTab.open();
		}
    }
    
    public void openSettings()
    {
    	if(activity instanceof AndroidGameFree)
			((AndroidGameFree)activity).openSettings();
	}


	public static boolean getAllowHighResImages()
	{
		return allowHighResImages;
	}
    
    /**
     * Animates a throw that an environment event has claimed. The object rises toward the takeover
     * x, drops onto the ground hit point, may bounce, and then resets. Timeline for
     * totalFlyTime 1.0: up ends at 0.5, down ends at 1.0, desk layer at 0.2, foreground layer at
     * 0.4, landing at 1.0 (1.4 with bounce), reset at 2.0 plus the event's extra delay.
     */
    private HitPoint randomEventThrow(final EnvironmentEvent eventPoint, HitPoint groundHp, float totalFlyTime, float xPointTakeover)
    {
        MoveToAction moveUpAction;
        MoveToAction moveDownAction;
        PointF pointOfImpact = groundHp.position;
        float objectScaleFactor = levelInfo.objectScaleFactor;
        float longY;
        // The arc's midpoint sits one object height off the impact Y. Its X is the takeover x, not
        // the impact point's.
        longY = pointOfImpact.y - thrownObject.getHeight();

        moveUpAction = Actions.moveTo(xPointTakeover - (thrownObject.getWidth()/2), longY, totalFlyTime/2, Interpolation.pow2Out );
        moveDownAction = Actions.moveTo(pointOfImpact.x - (thrownObject.getWidth()/2), pointOfImpact.y-(thrownObject.getHeight()/2), totalFlyTime/2, Interpolation.pow2In );


        // Scales over the class flight duration, not over totalFlyTime.
        float scale = .4f * objectScaleFactor;
        ScaleToAction scaleTo = Actions.scaleTo(scale * thrownObject.getScaleMultiplier(), scale * thrownObject.getScaleMultiplier(), flightDuration);//grow the objects that are flying out
        SequenceAction seq = Actions.sequence();
        seq.addAction(moveUpAction); seq.addAction(moveDownAction);
        ParallelAction par = Actions.parallel(scaleTo, seq);

        thrownObject.addAction(par);
        float landingTime = totalFlyTime;

        //If the hit point has a bounce position, bounce there after landing
        if (groundHp.bouncePosition.x != 0 && groundHp.bouncePosition.y != 0)
        {
            //After the move down, we set the reverse to true
            callAfter(totalFlyTime, new Runnable() {
                // After landing, the object plays in reverse and moves to the bounce position over
                // 0.4 s.
                @Override
                public void run(){
                    thrownObject.setReverse(true);
                }});

            // A bounce needs both coordinates non-zero; (0, 120) counts as no bounce.
            PointF bouncePosition = groundHp.bouncePosition;
            MoveToAction moveDown = Actions.moveTo(bouncePosition.x - (thrownObject.getWidth()/2f) + thrownObject.getThrowXOffset(), bouncePosition.y-(thrownObject.getHeight()/2f), 0.4f, Interpolation.pow2In );
            thrownObject.addAction(Actions.delay(totalFlyTime, moveDown));

            landingTime += 0.4f;
        }

        //Notify the event once the object has landed
		callAfter(landingTime, new Runnable() {
	        // Landing and the event's landed callback run together once the bounce, if any, has
	        // finished.
	        @Override
	        public void run() {
	        	landedOnGround(groundHp,false);
	    		eventPoint.thrownObjectLandedOnGround();
	    	}});
		
		// Points are scored and the event told of the hit at impact, before any bounce.
		final int points = groundHp.points;
		callAfter(totalFlyTime, new Runnable() {
	        @Override
	        public void run() {
	        	increaseScoreBy(points);
	    		eventPoint.thrownObject(groundHp);
	    	}});
		
		// At 20 % of the flight the object drops behind the desk layer, and at 40 % behind the
		// foreground when the event asks.
		callAfter(totalFlyTime * .2f, new Runnable(){
    		@Override
            public void run() {
            	  Trace.i("LAYER", "Custom: Before Desk");
            	 stage.getRoot().removeActor(thrownObject);
                  stage.getRoot().addActorBefore(getLayer(GameLayers.DESK), thrownObject);
            }});
    
    	if (eventPoint.shouldGoBehindForegroundForHitPoint()){
    		callAfter(totalFlyTime * 0.4f, new Runnable(){
        		@Override
                public void run() {
                	  Trace.i("LAYER", "Custom: Before Foreground");
                     stage.getRoot().removeActor(thrownObject);
                      stage.getRoot().addActorBefore(getLayer(GameLayers.FOREGROUND), thrownObject);
                }});
		}
		
		// Reset waits an extra second plus whatever the event adds.
		callAfter(totalFlyTime + 1f + eventPoint.additionalDelayForHitPoint(), new Runnable() {
	        @Override
	        public void run() {
	        	reset();
	    		}});

        return groundHp;
    }

    /**
     * Offers the throw to the cat, stocking, TV, radio and window events in that order; the first
     * one that returns a hit point takes it and the rest are not asked.
     */
    private boolean customThrowObjectWithTotalFlyTime(float totalFlyTime, float hitX, int throwIndex, boolean veryHardThrow, float power, float xPointTakeover)
    {
        boolean didTrigger = false;


        //Play interesting environment events
        if(_catEvent != null){
        	Trace.v("TEST", "Custom event Cat");
        	HitPoint randHp = _catEvent.hitPointForHitX(hitX, throwIndex, veryHardThrow, power, xPointTakeover);
        	if(randHp != null){
        		didTrigger = true;
        		randomEventThrow(_catEvent, randHp, totalFlyTime, xPointTakeover);
        		return didTrigger;
        	}
        }
        
        if(_stockingEvent != null){
        	Trace.v("TEST", "Custom event Stocking");
            HitPoint randHp = _stockingEvent.hitPointForHitX(hitX, throwIndex, veryHardThrow, power, xPointTakeover);
        	if(randHp != null){
        		didTrigger = true;
        		randomEventThrow(_stockingEvent, randHp, totalFlyTime, xPointTakeover);
        		return didTrigger;
        	}
        }
        
        if(_tvEvent != null){
        	Trace.v("TEST", "Custom event Television");
            HitPoint randHp = _tvEvent.hitPointForHitX(hitX, throwIndex, veryHardThrow, power, xPointTakeover);
        	if(randHp != null){
        		didTrigger = true;
        		randomEventThrow(_tvEvent, randHp, totalFlyTime, xPointTakeover);
        		return didTrigger;
        	}
        }
        
        if(_santaEvent != null){
        	Trace.v("TEST", "Custom event Santa");
            HitPoint randHp = _santaEvent.hitPointForHitX(hitX, throwIndex, veryHardThrow, power, xPointTakeover);
        	if(randHp != null){
        		didTrigger = true;
        		randomEventThrow(_santaEvent, randHp, totalFlyTime, xPointTakeover);
        		return didTrigger;
        	}
        }

        if(_windowEvent != null){
        	Trace.v("TEST", "Custom event Window");
            HitPoint randHp = _windowEvent.hitPointForHitX(hitX, throwIndex, veryHardThrow, power, xPointTakeover);
        	if(randHp != null){
        		didTrigger = true;
        		randomEventThrow(_windowEvent, randHp, totalFlyTime, xPointTakeover);
        		return didTrigger;
        	}
        }       
        
        return didTrigger;
    }





	/**
	 * Nothing reacts to a resize; the stage keeps its fixed 320 x 480 layout.
	 */
	@Override
	public void resize(int width, int height) {

	}


    /**
     * The named modifier and action handlers below forward to controller fields that
     * getControllerByKey fills on first use, so each must only be named by its own item's data.
     * They are reached by name through reflection.
     */
    public MissHitPoint candyCaneHitPointModifier(MissHitPoint hp){
        return candyCaneController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint candyCaneHitPointModifier(StrikeHitPoint hp){
        return candyCaneController.updateStrikeHitPoint(hp);
    }
    public void candyCaneHit(MissHitPoint startPoint){
        candyCaneController.missThrow(startPoint, this);
    }
    public void candyCaneHit(StrikeHitPoint startPoint){
        candyCaneController.strikeThrow(startPoint, this);
    }

    public MissHitPoint crackerHitPointModifier(MissHitPoint hp){
        return christmasCrackerController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint crackerHitPointModifier(StrikeHitPoint hp){
        return christmasCrackerController.updateStrikeHitPoint(hp);
    }
    public void crackerHit(MissHitPoint startPoint){
        christmasCrackerController.missThrow(startPoint, this);
    }
    public void crackerHit(StrikeHitPoint startPoint){
        christmasCrackerController.strikeThrow(startPoint, this);
    }

    public MissHitPoint elfHitPointModifier(MissHitPoint hp){
        return elfController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint elfHitPointModifier(StrikeHitPoint hp){
        return elfController.updateStrikeHitPoint(hp);
    }
    public void elfHit(MissHitPoint startPoint){
        elfController.missThrow(startPoint, this);
    }
    public void elfHit(StrikeHitPoint startPoint){
        elfController.strikeThrow(startPoint, this);
    }

    public MissHitPoint gingerbreadManHitPointModifier(MissHitPoint hp){
        return gingerbreadManController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint gingerbreadManHitPointModifier(StrikeHitPoint hp){
        return gingerbreadManController.updateStrikeHitPoint(hp);
    }
    public void gingerbreadManHit(MissHitPoint startPoint){
        gingerbreadManController.missThrow(startPoint, this);
    }
    public void gingerbreadManHit(StrikeHitPoint startPoint){
        gingerbreadManController.strikeThrow(startPoint, this);
    }

    public MissHitPoint lightsHitPointModifier(MissHitPoint hp){
        return lightsController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint lightsHitPointModifier(StrikeHitPoint hp){
        return lightsController.updateStrikeHitPoint(hp);
    }
    public void lightsHit(MissHitPoint startPoint){
        lightsController.missThrow(startPoint, this);
    }
    public void lightsHit(StrikeHitPoint startPoint){
        lightsController.strikeThrow(startPoint, this);
    }

    public MissHitPoint orangeHitPointModifier(MissHitPoint hp){
        return orangeController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint orangeHitPointModifier(StrikeHitPoint hp){
        return orangeController.updateStrikeHitPoint(hp);
    }
    public void orangeHit(MissHitPoint startPoint){
        orangeController.missThrow(startPoint, this);
    }
    public void orangeHit(StrikeHitPoint startPoint){
        orangeController.strikeThrow(startPoint, this);
    }

    public MissHitPoint ornamentHitPointModifier(MissHitPoint hp){
        return ornamentController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint ornamentHitPointModifier(StrikeHitPoint hp){
        return ornamentController.updateStrikeHitPoint(hp);
    }
    public void ornamentHit(MissHitPoint startPoint){
        ornamentController.missThrow(startPoint, this);
    }
    public void ornamentHit(StrikeHitPoint startPoint){
        ornamentController.strikeThrow(startPoint, this);
    }

    public MissHitPoint presentHitPointModifier(MissHitPoint hp){
        return presentController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint presentHitPointModifier(StrikeHitPoint hp){
        return presentController.updateStrikeHitPoint(hp);
    }
    public void presentHit(MissHitPoint startPoint){
        presentController.missThrow(startPoint, this);
    }
    public void presentHit(StrikeHitPoint startPoint){
        presentController.strikeThrow(startPoint, this);
    }

    public MissHitPoint googleGiftHitPointModifier(MissHitPoint hp){
        return googleGiftController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint googleGiftHitPointModifier(StrikeHitPoint hp){
        return googleGiftController.updateStrikeHitPoint(hp);
    }
    public void googleGiftHit(MissHitPoint startPoint){
        googleGiftController.missThrow(startPoint, this);
    }
    public void googleGiftHit(StrikeHitPoint startPoint){
        googleGiftController.strikeThrow(startPoint, this);
    }

    public MissHitPoint snowglobeHitPointModifier(MissHitPoint hp){
        return snowglobeController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint snowglobeHitPointModifier(StrikeHitPoint hp){
        return snowglobeController.updateStrikeHitPoint(hp);
    }
    public void snowglobeHit(MissHitPoint startPoint){
        snowglobeController.missThrow(startPoint, this);
    }
    public void snowglobeHit(StrikeHitPoint startPoint){
        snowglobeController.strikeThrow(startPoint, this);
    }


    public MissHitPoint walnutHitPointModifier(MissHitPoint hp){
        return walnutController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint walnutHitPointModifier(StrikeHitPoint hp){
        return walnutController.updateStrikeHitPoint(hp);
    }
    public void walnutHit(MissHitPoint startPoint){
        walnutController.missThrow(startPoint, this);
    }
    public void walnutHit(StrikeHitPoint startPoint){
        walnutController.strikeThrow(startPoint, this);
    }

    public MissHitPoint wreathHitPointModifier(MissHitPoint hp){
        return wreathController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint wreathHitPointModifier(StrikeHitPoint hp){
        return wreathController.updateStrikeHitPoint(hp);
    }
    public void wreathHit(MissHitPoint startPoint){
        wreathController.missThrow(startPoint, this);
    }
    public void wreathHit(StrikeHitPoint startPoint){
        wreathController.strikeThrow(startPoint, this);
    }

    public MissHitPoint snowballHitPointModifier(MissHitPoint hp){
        return snowballController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint snowballHitPointModifier(StrikeHitPoint hp){
        return snowballController.updateStrikeHitPoint(hp);
    }
    public void snowballHit(MissHitPoint startPoint){
        snowballController.missThrow(startPoint, this);
    }
    public void snowballHit(StrikeHitPoint startPoint){
        snowballController.strikeThrow(startPoint, this);
    }

    // Returns the controller for a shelf item key, creating it on first use.
    private LUABase getControllerByKey(String key){
        // Controllers are cached per item, so returning to an item reuses the same instance.
        LUABase controller = null;
        // An unknown key gives a null item, and switching on null throws; known items without a
        // case get no controller.
        switch (ShelfItems.getItem(key))
        {
        	case CANDY_CANE:
        		if(candyCaneController == null){
        			candyCaneController = new CandyCaneLUA();
        		}
        		controller=candyCaneController;
        		break;
        	case CHRISTMAS_CRACKER:
        		if(christmasCrackerController == null){
        			christmasCrackerController = new ChristmasCrackerLUA();
        		}
        		controller=christmasCrackerController;
        		break;
        	case ELF:
        		if(elfController == null){
        			elfController = new ElfLUA();
        		}
        		controller=elfController;
        		break;
        	case GINGERBREAD_MAN:
        		if(gingerbreadManController == null){
        			gingerbreadManController = new GingerbreadManLUA();
        		}
        		controller=gingerbreadManController;
        		break;
        	case LIGHTS:
        		if(lightsController == null){
        			lightsController = new LightsLUA();
        		}
        		controller=lightsController;
        		break;
        	case ORANGE:
        		if(orangeController == null){
        			orangeController = new OrangeLUA();
        		}
        		controller=orangeController;
        		break;
        	case ORNAMENT:
        		if(ornamentController == null){
        			ornamentController = new OrnamentLUA();
        		}
        		controller=ornamentController;
        		break;
        	case GIFT:
        		if(presentController == null){
        			presentController = new PresentLUA();
        		}
        		controller=presentController;
        		break;
        	case SNOWBALL:
        		if(snowballController == null){
        			snowballController = new SnowballLUA();
        		}
        		controller=snowballController;
        		break;
        	case SNOWGLOBE:
        		if(snowglobeController == null){
        			snowglobeController = new SnowglobeLUA();
        		}
        		controller=snowglobeController;
        		break;
        	case WALNUT:
        		if(walnutController == null){
        			walnutController = new WalnutLUA();
        		}
        		controller=walnutController;
        		break;
        	case WREATH:
        		if(wreathController == null){
        			wreathController = new WreathLUA();
        		}
        		controller=wreathController;
        		break;
    		case GOOGLE_GIFT:
    			if(googleGiftController == null){
    				googleGiftController = new GoogleGiftLUA();
    			}
    			controller=googleGiftController;
    			break;
    		default:
    			break;
        }

        return controller;
    }

	/**
	 * Saves the "nads" flag and tells the free activity; with no prefs yet, it only logs.
	 */
	public void setNoAdsEntitlement(boolean state) {
		
		if (prefs != null)
		{
			Trace.i("NO ADS", "prefs not null setting entitlement to: " + state);
			prefs.putBoolean("nads", state);
			prefs.flush();
			requestBackup();

			if (activity != null && activity instanceof AndroidGameFree)
			{
				((AndroidGameFree)activity).purchasedNoAds();
			}
		}
		else
		{
			Trace.i("NO ADS", "prefs were null");
		}
		
	}
	
	/**
	 * Before prefs exist the entitlement reads as false.
	 */
	public boolean hasNoAdsEntitlement() {
		 
		if (prefs != null)
		{
		 	boolean retValue = prefs.getBoolean("nads", false);

			Trace.i("NO ADS", "get entitlement: " + retValue);
			return retValue;
		}
		Trace.i("NO ADS", "get entitlement (prefs null: false ");
		return false;
	}

    private int getNextItemIndex(boolean changeLeft, int length, int currentIndex)
    {
        // Step one item and wrap around at both ends.
        int itemIndex = changeLeft ? -1 + currentIndex : 1 + currentIndex;
        // Wraps at both ends: with 5 items, forward from 4 goes to 0 and backward from 0 goes to
        // 4.
        if (itemIndex >= length) itemIndex = 0;
        if (itemIndex < 0) itemIndex = length - 1;
        return itemIndex;
    }
    
	/**
	 * Nothing happens when a trophy throw is requested from achievements.
	 */
	public void throwTrophyFromAchievements(){}
    
    /**
     * Both hooks have empty bodies, so calls to them change nothing.
     */
    private void updateScoreboardTextForThrow(){}
    private void scanTrophyForReset(){
    }
    
	/**
	 * These shelf lookups return no region.
	 */
	public TextureRegion GetCorrectShelfAddsSubTexture (String shelfItemName)
	{
		return null;
	}
	
	public TextureRegion GetCorrectShelfAddsSubTexture (String shelfItemName, int index)
	{
		return null;
	}
	
	/**
	 * The fan always reports locked and never tried.
	 */
	public boolean isFanLocked()
	{
		return true;
	}

	public boolean hasTriedFan()
	{
		return false;
	}
	
	public void triedScoreboard()
	{
	}
	public Drawable GetShelfAddsDrawable (String shelfItemName)
	{
	
		return null;
	}
	/**
	 * Has an empty body, so load calls it without effect.
	 */
	private void loadTryMeFan(){}
	public int getGooglePlayGiftPrice()
	{
		return 0;

    }
    
    private void playBloodAnimation(String animName){}
}
