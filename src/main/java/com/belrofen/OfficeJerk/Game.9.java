package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.achievements.AchievementBannerMsgObj;
import com.belrofen.OfficeJerk.achievements.AchievementObject;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.actions.DelayedRunnableAction;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallManagerBase;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallTab;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOfferManager;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOffersTab;
import com.belrofen.OfficeJerk.interfaces.AchievementsLauncher;
import com.belrofen.OfficeJerk.interfaces.GameServices;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.PosterInfo;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.uicomponent.PiggyBankButton;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Platform;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Scene controller for the game. It owns the stage layers, the timed actions, the sounds,
 * achievement banners, the poster and the offer tabs. It also listens for offer wall, video offer
 * and currency changes.
 */
public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener, IJerkCoinsCurrencyManagerListener, IVideoOfferListener
{
	/**
	 * Set to TRUE if the project should have high resolution images in it.
	 */
	private static boolean allowHighResImages;

	
	
	public Preferences prefs;
	/**
	The layers contained in the scene.
	 @see #getLayer(GameLayers) */
	private ArrayList<Actor> layers;
	
	
	//layers
	public MainStage stage;
	
	/**
	 * The single sound effects player that should be used
	 */
	public SoundEffectsPlayer soundEffectsPlayer;
		
	
	public ThrownObject thrownObject;
	
	public MovieClip thrownObjectIdleAnimation;
	
    public Shelf shelf;
    public Label scoreTextField;
    public Label highScoreTextField;

	private ArrayList<DelayedRunnableAction> turnActions;
	
	private Platform _platform;
	/**
	 * If the application supports game services, this allows interaction with 
	 * these services.
	 */
	private GameServices _gameServices;
	
	/** A delegate to fetch data from the model */
	private ContentLoader contentLoader;
	
	public BannerHandler showAchievementBanner;	
	/**
	 * True if a poster should be created
	 * # POSTER 
	 */
	private boolean createPoster;
	
	/**
	 * The poster info that stores the poster parameters
	 * # POSTER
	*/
	private PosterInfo posterInfo;
	
	/**
	 * The banner button created depending on poster info if true
	 * # POSTER */
	
	private Button posterButton;
	
	public AchievementTracker achievements;
	
	private boolean _sceneVisibility = false;
	
	private PiggyBankButton _piggyBankButton;
	
	public Activity activity;
	
	public Image throwMeImage;
	public Image tryMeFanButton;
	
	private OfferWallTab offersTab;
	
	private VideoOffersTab videosTab;
	
	private String currentObjectKey;
	
	public AchievementsLauncher achievementsLauncher;
	
	/**
     * This is "TV Hit: Reset score to 0" achievement
	 */
	public void hitTV(){
		TextureRegion TVStaticTexture = GetCorrectEnvSubTexture( "tv_static" );
		final Image tvStaticImg = new Image(TVStaticTexture, allowHighResImages);
		// The second insert moves the same actor, so the static image ends up just below the
		// thrown object in draw order.
		stage.getRoot().addActorAfter(getLayer(GameLayers.BACKGROUND), tvStaticImg);
		stage.getRoot().addActorBefore(thrownObject, tvStaticImg);
		
		callAfter(0.5f, new Runnable() 
		{
			public void run()
			{
				tvStaticImg.remove();
			}
		});
		
		playSound("s_tvchange3.ogg", 0f, 1.8f);	
		// Both keys are unlocked, and each goes through its own blocked and achieved checks.
		unlockAchievement("TVHit", 0);
		unlockAchievement(AchievementTracker.achievementTVHit, 0);
		updateScore(0);		
	}
	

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
				// The action removes itself from turnActions once its delay has run. The list is
				// locked because clearTurnActions iterates it.
				synchronized (turnActions)
				{
					turnActions.remove(action);
				}
				return true;
			}
		});
		stage.getRoot().addAction(sequence);
		
		// The action is recorded after it is queued on the stage. This is safe because the stage
		// only acts it on a later frame.
		synchronized (turnActions) 
		{
			turnActions.add(action);
		}
	}
	
	public void clearTurnActions()
	{
		synchronized (turnActions) 
		{
			for (DelayedRunnableAction action : turnActions)
			{
				// Cancelling is what stops pending runnables; the list is emptied afterwards.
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
		// Unknown, blocked or already achieved keys are ignored and get no count, banner or
		// tracking.
		if(obj != null && !obj.getBlocked() && !obj.getAchieved())
		{
			int timesDone = achievements.didAchievementOnce(achievement);
			
			boolean showForMore = false;			
			
			//show only first, 5th and every 10th                               
			if(timesDone == 1 || timesDone == 5 || timesDone % 10 == 0)
			{
				showForMore = true;
			}
			
			// Achievements that need fewer than 10 completions show a banner on every completion.
			if(achievements.getAchivementObject(achievement) != null && achievements.getAchivementObject(achievement).getNumReqToComplete() < 10)
			{
				showForMore = true;
			}
			
			// achievementIsUnlocked is the left operand, so it always runs, even when showForMore
			// is already true. Swapping the operands would skip the unlock whenever a banner is
			// due anyway.
			if(achievements.achievementIsUnlocked(achievement) || showForMore)//check inside because this unlocks
			{
				Message msg = new Message();
				msg.obj = new AchievementBannerMsgObj(achievement, AchievementBannerMsgObj.TYPE.ACHIEVEMENT);
				// The delay is cast straight to milliseconds for the handler. A float such as 0.5
				// becomes 0 ms, so callers must pass milliseconds here, not seconds as in
				// callAfter.
				showAchievementBanner.sendMessageDelayed(msg, (long)delay);
				
				StatsTracking.trackAchievementUnlock(achievement, timesDone);
			}
		}
	}
	
	
	public void hideThrownObjectAfter(float seconds)
	{
		final float duration = seconds;
		callAfter(duration, new Runnable() 
		{
			public void run()
			{
				// thrownObject is checked when the timer fires, not when it is scheduled, since it
				// may have been replaced or cleared by then.
				if(thrownObject!=null)
				{
					// Only the alpha is zeroed. The actor stays visible and in the stage.
					thrownObject.getColor().a =0.0f;
				}
			}
		});
	}
	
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
    
    public void playSound(final String sound, float delay, final float volume, final float pitch)
    {
    	// Even a delay of 0 waits for the next stage act. The sound is silently dropped if
    	// callAfter rejects the call because the stage or its root is null.
    	callAfter(delay, new Runnable() {
			
			public void run() {
				soundEffectsPlayer.play(sound, volume, pitch);				
			}
		});
    }
    
	public void playSoundNow(String sound, float volume)
	{
		playSoundNow(sound, volume, 1f);
	}
	
	public void playSoundNow(String sound, float volume, float pitch)
	{
		// Plays immediately, bypassing the stage timer.
		soundEffectsPlayer.play(sound, volume, pitch);
	}
	
	// region POSTER HANDLING
	
	
	/**
	 * #POSTER
	 */
	private void checkForPoster()
	{
		final Context cxt = activity;
		// The fetch runs on the Android UI thread, and any exception is swallowed.
		Runnable o = new Runnable(){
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
	     activity.runOnUiThread(o);
	}
	
	
	
	/**
	 * #POSTER
	 */
	public void tryPoster()
	{
		if(contentLoader != null)
		{
			FileHandle handle = null;
			
			try
			{
				// A null content loader path makes this call throw, and the whole poster step is
				// skipped.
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
						InputStream is = handle.read();
						byte[] buffer = new byte[is.available()];
						is.read(buffer);
						is.close();
						// If reading fails, data stays null and the JSONObject constructor below
						// throws. The outer catch then returns before any offer wall or video
						// handling.
						data = new String(buffer, "UTF-8");
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					
					JSONObject obj = new JSONObject(data);
					info = new PosterInfo(obj);
					// posterInfo is only replaced after a successful parse.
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
		
		if(posterInfo != null && posterInfo.active)
		{
			FileHandle handle = contentLoader.getFileHandle("Posters.bundle/posters@2x.txt");
			if(!handle.exists())
				return;
			
			TextureAtlas atlas = new TextureAtlas(handle);
			
			if(posterButton != null) stage.getRoot().removeActor(posterButton);
			
			TextureRegion buttonImgRegion = GetCorrectSubTexture(atlas, posterInfo.textureName);
			posterButton = new Button(buttonImgRegion, false);
			posterButton.setName("posterButton");
			
			//Since the banner image is @2 only, we don't need to scale up
			posterButton.setScale(0.5f, 0.5f);
			
			// posterInfo.layer is used as an index into layers, so it must be within range.
			Actor overLayActor = layers.get(posterInfo.layer);
			
			final String msg = posterInfo.alertTitle + "\n" + posterInfo.alertMessage;
			final String confirmLbl = posterInfo.buttonTitle;
			
			
			// The button is drawn at half scale from a bottom-left origin. For example, with a 200
			// px wide region and touchRect.left at 100, x is 100 - 50 = 50.
			posterButton.setPosition(posterInfo.touchRect.left - buttonImgRegion.getRegionWidth()/4.0f, 
									 posterInfo.touchRect.top - buttonImgRegion.getRegionHeight()/4.0f );

	
			posterButton.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y) 
				{
					// The click arrives on the render thread, but Android dialogs must be built
					// and shown on the UI thread.
					Runnable o = new Runnable(){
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
			            		// Banners are hidden while the dialog is open, and both buttons
			            		// show them again.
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
			         activity.runOnUiThread(o);
					
				}
			});
			
			
			posterButton.setVisible(false);

			

			
			// behindLayer decides whether the button is drawn under or over the chosen layer
			// actor.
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
    	if(posterInfo != null)
    	{    		
    		OfferWallManagerBase offerWallManager = null;
    		// Only AndroidGameFree can create an offer wall; otherwise nothing is configured.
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
					prefs = Gdx.app.getPreferences("OfficeJerk");
				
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
		Uri parsedUri = null;
		try
		{
			parsedUri = Uri.parse(urlToOpen);
		}
		catch(Exception e)
		{
			// A parse failure is only logged, and no browser is opened.
			Trace.e("EXTERNAL BROWSER", "Cannot parse URL for browser");
		}
		
		if(parsedUri != null)
		{
			openExternalBrowser(parsedUri);
		}
	}
	private void openExternalBrowser(Uri inParsedUri) 
	{
		if(inParsedUri != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, inParsedUri);
				
			// Checking for a handling activity avoids the exception startActivity throws when none
			// exists. If none is found, an alert is shown instead on the UI thread.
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
	
	public void setSceneVisibility(boolean isVisible)
	{
		_sceneVisibility = isVisible;
		
		// The score labels are faded through alpha, not hidden, so they keep their place in
		// layout.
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

	public void callAfter(float duration, Runnable run)
	{
		// Durations are in seconds of stage time. The runnable is dropped without notice if the
		// stage, its root or the runnable is null.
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
					prefs = Gdx.app.getPreferences("OfficeJerk");
				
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
	
    
    @Override
	public void onVideoOfferVisibility(boolean visible) 
	{
		if(videosTab!=null)
			videosTab.setButtonVisibility(visible);
	}
    
    public boolean closeVideoTabIfOpen()
    {
    	// No close is started while the tab is animating. The return value tells the caller
    	// whether anything was closed.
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

}
