package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.achievements.AchievementBannerManager;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.AdventCalendar;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.environment.CatEvent;
import com.belrofen.OfficeJerk.environment.WindowEvent;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.SquidPopups;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.sound.SoundStreamObject;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import com.belrofen.OfficeJerk.util.xml.plist.PListParser;
import java.util.ArrayList;

/**
 * Top-level libGDX application listener. It also receives target-idle, offer-wall, video-offer and
 * coin-currency callbacks. Layout coordinates assume a 320 x 480 screen, as the version label
 * placement shows.
 */
public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener, IJerkCoinsCurrencyManagerListener,IVideoOfferListener
{
    public Activity activity;
    public Preferences prefs;
    public MainStage stage;
    public Shelf shelf;
    public ThrownObject thrownObject;
    public TouchHandler touchHandler;
    public SoundEffectsPlayer soundEffectsPlayer;
    public Music ambientSoundChannel;
    public WindSpeedIndicator windIndicator;
    public Image arrow;
    public AchievementBannerManager bannerManger;
    private static boolean allowHighResImages;
    public Label scoreTextField;
    public Button scoreSprite;
    public Label highScoreTextField;
    public Group scoreGroup;
    public Button adventCalendarSprite;
    public AdventCalendar adventCalendar;
    public Image adventCalendarBadge;
    public Label adventCalendarBadgeLabel;

    public float vCorrectionScale, hCorrectionScale;

    private BitmapFont font, piggySmallFont;

    private boolean loaded, elfHasBeenTapped;
    private static String[] elfCaughtSounds;

    private boolean  _blockScoreClick;

    private double timeTillNextIdle;

    private int adventCalendarBadgeNum;
    private int launchApp;

    private SquidPopups currSquidPopup;
    private Button squidPopupButton;

    ArrayList<String>           _cachedSoundNames;
    String _cachedSoundDirectory;
    private Long _pauseTime;
    private boolean createPoster;
    private WindowEvent _windowEvent;
    private CatEvent _catEvent;


    private Button leftArrow;
    private Button rightArrow;


    private SoundStreamObject thrownObjectIdleStreamID;

    private ContentLoader contentLoader;

    /**
     * Builds the HUD on the stage. It must run after stage, activity and the correction scales are
     * set, because it reads all of them.
     */
    private void loadUIElements()
    {
        float vCorrectionScale = this.vCorrectionScale;
        float hCorrectionScale = this.hCorrectionScale;

    	//UI: wind speed indicator
        windIndicator = new WindSpeedIndicator(GetCorrectEnvSubTexture("windArrow"), vCorrectionScale, hCorrectionScale, allowHighResImages);
        windIndicator.setPosition(185, 452); 
        stage.addActor(windIndicator);

        //UI: arrow 
        arrow = new Image(GetCorrectEnvSubTexture("arrow"), allowHighResImages);
        // Centers the arrow on x = 160, half of the 320-wide layout. It starts fully transparent.
        arrow.setPosition(160-arrow.getWidth()/2, 400); 
        arrow.getColor().a = 0;
        stage.addActor(arrow);
        
        //Fonts:
        //setup the bitmap font
        font = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-128.fnt"), false);
        // The 128-pt font is scaled to 16 pt (128 * 0.125). The negative y scale draws glyphs
        // mirrored vertically. Every font here uses a negative y, so changing the sign on one
        // alone would flip it relative to the others.
        font.getData().setScale(0.125f, -0.125f);

        piggySmallFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-128.fnt"), false);
        // 128 * 0.09375 = 12 pt, used for the badge count.
        piggySmallFont.getData().setScale(0.09375f, -0.09375f);


        // Create the score board label
        scoreSprite = new Button(GetCorrectEnvSubTexture("ScoreBoard"), allowHighResImages);
        scoreSprite.setName("scoreBoard");
        scoreSprite.setPosition(218, 336);
        scoreSprite.setScale(hCorrectionScale, 1.15f*vCorrectionScale);
        scoreSprite.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
            	// A tap that closes the video tab is consumed and does nothing else.
            	if (closeVideoTabIfOpen())
            			return;
                if ((shelf != null) && !shelf.isOpen() && !shelf.isMoving())
                {
                    if (thrownObject != null)
                    {
                        boolean isAtHome = thrownObject.isAtHome();
                        if (isAtHome)
                        {
                            // The flag is set only for the duration of showScore(). It blocks only
                            // a re-entrant click triggered during that call.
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
        // Both branches use the same position and differ only in y scale. For example,
        // vCorrectionScale 0.75 gives 1.2, while 0.8 gives 0.92.
        if (vCorrectionScale < 0.8f)
        {
            adventCalendarSprite.setPosition(218, 425);
            adventCalendarSprite.setScale(hCorrectionScale, 1.5999999f*vCorrectionScale);
        } else {
            adventCalendarSprite.setPosition(218, 425);
            adventCalendarSprite.setScale(hCorrectionScale, 1.15f*vCorrectionScale);
        }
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

        // The calendar and score sprites are inserted before the arrow in the root's children.
        // They draw beneath it, with scoreSprite above the calendar. This is their only insertion
        // into the stage.
        stage.getRoot().addActorBefore(arrow, adventCalendarSprite);

        stage.getRoot().addActorBefore(arrow, scoreSprite);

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
        // Scaling shrinks the button toward its origin, so shift it by half the lost size to keep
        // it centered. For example, width 40 at scale 0.9 gives (40 - 36) / 2 = 2.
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

        TextureRegion leftArrowTexture = GetCorrectEnvSubTexture("toggleArrow_upSkin");
        leftArrowTexture.flip(true, false);
        leftArrow = new Button(leftArrowTexture, allowHighResImages);
        leftArrow.setPosition(70, 430);
        // Same centering offset as the right arrow.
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



        scoreGroup = new Group();
        scoreGroup.setPosition(70, 385);
        scoreGroup.setOrigin(0, 0);
        // The group stays transparent while updateScoreboardSprites() lays it out, then becomes
        // opaque.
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

        BitmapFont font2 = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
        font2.getData().setScale(0.7f, -0.7f);
        BitmapFont font3 = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
        font3.getData().setScale(0.4f, -0.4f);


        bannerManger = new AchievementBannerManager(this, font2, font3);
        bannerManger.setPosition(320,50);
        bannerManger.setOrigin(0,0);

        stage.addActor(bannerManger);
        
        BitmapFont font4 = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
        font4.getData().setScale(0.25f, -0.25f);
        String versionName = "";
		try {
			// If the package lookup fails, the label shows an empty string.
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Trace.v("OfficeJerk", e.getMessage());
		}
        Label versionLabel = new Label(versionName, new LabelStyle(font4, Color.WHITE));
        versionLabel.setTouchable(Touchable.disabled);
        // Pins the label to the top-right corner of the 320 x 480 layout. Math.abs guards against
        // negative sizes caused by the negative font scale.
        versionLabel.setX(320 - Math.abs(versionLabel.getPrefWidth()) - 2);
        versionLabel.setY(480 - Math.abs(versionLabel.getPrefHeight()) + 2);
        stage.addActor(versionLabel);

        TextureRegion elfImgTexture = GetCorrectEnvSubTexture("elf");
        squidPopupButton = new Button(elfImgTexture, allowHighResImages);
        squidPopupButton.setName("squid_popup");
        squidPopupButton.setPosition(0, 415);
        squidPopupButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the first tap acts while the flag is set. Timeline from the tap: it slides
                // out over 0.2 s, starts back at 0.5 s, the 0.3 s return ends at 0.8 s, and it is
                // hidden at 0.9 s.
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
     * Accepts negative amounts. The count is clamped at 0, which hides the badge. The label text
     * changes only while the count is positive.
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
     * Loads generic sounds, starts the looping ambient track, then loads the switch sounds.
     */
    private void loadSounds() throws Exception {
        ArrayList rawData;

        // Audio
        rawData = PListParser.parseArray(Gdx.files.internal("sound/generic/Sounds.plist").read());
        soundEffectsPlayer.preloadGeneric(rawData, "generic");

        // Retries the ambient track once after 100 ms; the sleep blocks the calling thread. A
        // second failure propagates out of loadSounds.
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
        // The first extra ambient sound plays 6.5 s after the loop starts.
        callAfter(6.5f, () -> playNextAmbientSound());
        Trace.i("OfficeJerk", "Loaded Primary Sounds");
        rawData = PListParser.parseArray(Gdx.files.internal("sound/generic/Switch.plist").read());
        soundEffectsPlayer.preloadGeneric(rawData, "generic");

        Trace.i("OfficeJerk", "Loaded Switch Sounds");
    }

    /**
     * Replaces the object sound set with the one under sound/<dir>/, lower-cased. A null dir
     * throws.
     */
    private void loadItemSounds(String dir) throws Exception {
        // Unloads only when a previous set was loaded successfully. A missing plist clears both
        // fields, so the next call skips the unload.
        if ((_cachedSoundDirectory!=null) && (_cachedSoundNames != null)) {
            soundEffectsPlayer.unloadAllObjectSounds();
        }
        String pathToPlist = "sound/" + dir.toLowerCase() + "/Sounds.plist";
        if (Gdx.files.internal(pathToPlist).exists()) {
            _cachedSoundNames =	(ArrayList) PListParser.parseArray(Gdx.files.internal(pathToPlist).read());

        	_cachedSoundDirectory = dir.toLowerCase();
        	soundEffectsPlayer.preloadObject(_cachedSoundNames, dir.toLowerCase());
        } else {
        	Trace.e("OfficeJerk", "Cannot find directory: "+pathToPlist);
        	_cachedSoundNames = null;
        	_cachedSoundDirectory = null;
        }    
    }
    
    public void resume()
    {
        // Without window focus, resume does nothing at all, including the launch count and audio.
        if (activity==null || !activity.hasWindowFocus())
            return;
        // A new launch is counted only after more than 90 s (90 * 1000 ms) in the background.
        // _pauseTime is set in pause() and never cleared here.
        if ((_pauseTime!=null) && (System.currentTimeMillis() - _pauseTime > 90*1000)) {
                if (prefs!=null)
                {
                    launchApp = prefs.getInteger("launchCount");
                    launchApp++;
                    prefs.putInteger("launchCount", launchApp);
                    prefs.flush();
                }
        }
        setPreferences();

        // Any exception here, including a null shelf, is logged as an audio error. In that case
        // the remaining resume steps are skipped.
        try {
            if (soundEffectsPlayer != null) {
                soundEffectsPlayer.autoResume();
                resumeIdleObjectStream();;
            }

            if (ambientSoundChannel!=null)
            {
                ambientSoundChannel.play();
            }

            shelf.onResume();
        } catch (Exception e) {
            Trace.v("OfficeJerk", "Error resuming audio");
        }
     }

    public void render() {
    	if (activity==null || activity.isFinishing())
    			return;
    	// Skips the frame entirely while the activity reports paused.
    	if (((AndroidGameFree)activity).isPaused() && (Gdx.app!=null))
    	{   		
    		return; 
    	}
    	if ((Gdx.app==null) || (Gdx.app.getGraphics() == null))
    		return;

    	float dt = Gdx.app.getGraphics().getDeltaTime();

    	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (createPoster)
		{

			try {
				handlePosterInfo();
			} catch (Exception e) {
			}
		}
		if (_catEvent!=null)
			_catEvent.updateTime(this, dt);

        if (_windowEvent!=null)
        {
            _windowEvent.updateTime(this, dt);
        }
    	// Exceptions from act() or draw() are logged and swallowed, so one bad frame does not stop
    	// the render loop.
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
     * Counts down only while the timer is positive. While it is at or below zero and loading is
     * done, an idle animation is requested on every call.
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

    public void pause() {
    	// Read by resume() for the 90 s launch-count check.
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

    private void pauseIdleObjectStream() {
        // A stream id of -1 means no stream is playing, so there is nothing to pause.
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
     * The field is cleared only when a live stream was stopped. An entry with id -1 is left in
     * place.
     */
    private void clearIdleObjectStream()  {
        if (thrownObjectIdleStreamID!=null && thrownObjectIdleStreamID.getStreamId() != -1) {
            soundEffectsPlayer.stop(thrownObjectIdleStreamID);
            thrownObjectIdleStreamID = null;
        }
    }

    /**
     * A null name leaves the previous stream reference unchanged.
     */
    private void loadIdleObjectStream(String pd) {
        if (pd!=null) {
            thrownObjectIdleStreamID = soundEffectsPlayer.loop(pd, 0.5f);
        }
    }

    /**
     * The no-argument form also finishes the activity.
     */
    public void dispose() {
        dispose(true);
    }
    public void dispose(boolean finish) {
    	// Preferences are saved first, while the rest of the state still exists.
    	setPreferences();
    	if (soundEffectsPlayer!=null) {
            soundEffectsPlayer.dispose();
            soundEffectsPlayer = null;
        }

    	if (stage != null) {
            try {
                // stage is nulled in finally, so the reference is dropped even when dispose()
                // throws.
                stage.dispose();
            } catch (NullPointerException e) {

            } finally {
                stage = null;
            }
        }
    	loaded = false;
        contentLoader = null;
        // activity is dropped after finishing. render() and resume() then return early because of
        // the null check.
        if (activity!=null)
        {
            if (finish)
                activity.finish();
            activity = null;
        }
    }
}
