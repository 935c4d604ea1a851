/*
 * Builds a 320x480 panel of sixteen challenge buttons over coin banners, slides it onto the stage
 * to open it and back off to close it. The constructor lays everything out inside assetGroup,
 * which starts at y = SCREEN_HEIGHT. scrollUp refreshes each button's look from
 * AchievementTracker, hides the game scene, adds the group to the stage and animates it in.
 * scrollDown animates it back, and a delayed callback then removes it and restores the scene. Both
 * directions set moving at once and change open only through game.callAfter, so callers should
 * check isMoving and isOpen, or use touchToClose. The class also forwards lifecycle calls and
 * activity results to an optional purchase manager, and shows or hides offer and no-ads buttons on
 * request.
 */
package com.belrofen.OfficeJerk.achievements;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.purchaseManagers.IPurchaseManagerListener;
import com.belrofen.OfficeJerk.purchaseManagers.PurchaseManagerBase;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;

/**
 * Slide-up panel of 16 challenge buttons. open changes only in the timed callbacks, 0.5 s after a
 * scroll starts; moving is set as a scroll starts, so the panel does not open again while it slides.
 */
public class AdventCalendar extends Actor implements IPurchaseManagerListener, IOfferWallListener, IVideoOfferListener
{
	private BitmapFont bmpFont =null;
	/**
	 * While true, scrollDown refuses to close the panel and returns false.
	 */
	private boolean launchBuyCoinsVisible = false;
	private boolean open;
	private boolean moving;
	private Button closeButton;
	private PurchaseManagerBase purchaseManager;
	/**
	 * The no-argument scrollUp sets this to true, and the one-argument scrollUp overwrites it
	 * afterwards. The close callback reads it to decide whether the game scene is shown again.
	 */
	private boolean cameFromMainMenu;
	/**
	 * Root of every panel actor. The scroll actions animate its position, and it is added to and
	 * removed from the stage on each open and close.
	 */
	public Group assetGroup;
	public Group conversionGroup;
	public Group conversionScrollGroup;
	AlertDialog currentDialog;
	private Game game;
	private Button offersButton;
	private boolean _hasVideoOffers;
	private boolean _hasOfferWall;
	private Button noAdsButton;
	private static final int SCREEN_WIDTH = 320;
	private static final int SCREEN_HEIGHT = 480;

	/**
	 * The slide lasts 0.3 s, but the flags change 0.5 s after the slide starts, 0.2 s after the
	 * movement has ended.
	 */
	private static final float SCROLL_DURATION = 0.3f;
	private static final float SCROLL_TIMEOUT = 0.5f;
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	
	
	/**
	 * Row-major: index i sits in column i % 4 and row i / 4, so buttons[6] is at (161.8, 145.4),
	 * column 2, row 1. The constructor fills every slot, and dispose, SetUpChallengeButtons and
	 * GetAchievementCompleteIconName dereference each one.
	 */
	public ChallengeButton[] buttons = new ChallengeButton[16]; 
	
	@Override
	public void onOfferWallVisibility(boolean flag)
	{
		_hasOfferWall = flag;
		updateOffersVisibility();
	}
	
	@Override
	public void onVideoOfferVisibility(boolean flag)
	{
		_hasVideoOffers = flag;
		updateOffersVisibility();
	}
	
	private void updateOffersVisibility()
	{
		// The button is shown if either source has something to offer. A hidden button is also
		// made untouchable so it cannot catch clicks.
		boolean visible = _hasOfferWall || _hasVideoOffers;
		
		// Visibility callbacks that arrive while offersButton is null only record the flags.
		if(offersButton!=null)
		{
			offersButton.setVisible(visible);
			offersButton.setTouchable(visible ? Touchable.enabled : Touchable.disabled);
		}
	}
	/**
	 * scrollUp slides the group to one less than this y. touchToClose treats a touch with y less
	 * than this value as outside the panel.
	 */
	private static int SCREEN_TOP;

	public AdventCalendar(final Game game) 
	{
		assetGroup = new Group();
		assetGroup.setWidth(SCREEN_WIDTH);
		assetGroup.setHeight(SCREEN_HEIGHT);
		// The group starts at the same y that scrollDown returns it to, so every open slides in
		// from the same place.
		assetGroup.setPosition(0, SCREEN_HEIGHT);
		
		
		this.game = game;
		
		bmpFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
		// The negative y scale flips glyphs vertically, as ChallengeButton does with its own font.
		bmpFont.getData().setScale(1.0f,-1.0f);
		/*
		 * First make our main background
		 */
		
		Image aBG = new Image(game.GetCorrectEnvSubTexture("achievementsBG_locked"), Game.getAllowHighResImages());
		// Added first, so it draws beneath the banners and buttons.
		assetGroup.addActor(aBG);
		
		//make our coin-banners:
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				Image coinBanner = new Image(game.GetCorrectEnvSubTexture("advent_coin_banner"), Game.getAllowHighResImages());
				coinBanner.setX(79.4f * i + 3);
				coinBanner.setY(101.4f * j + 44 + 74);
				assetGroup.addActor(coinBanner);
			}
		}
		/*
		 * Ok, now buttons
		 */
		
		Button setupButton1 = new Button(game.GetCorrectEnvSubTexture("tvHit_grey@2x"),Game.getAllowHighResImages());
		// Each ChallengeButton adds its button, coin icon, checkmark and label to assetGroup
		// itself, and SetPosition then places them. Columns step by 79.4 and rows by 101.4,
		// starting from (3, 44).
		buttons[0] = new ChallengeButton(setupButton1,game,assetGroup,"tvHit_grey@2x","tvHit@2x",AchievementTracker.achievementTVHit,"Hit the TV 25 times!");
		buttons[0].SetPosition(3, 44);
		
		Button setupButton2 = new Button(game.GetCorrectEnvSubTexture("stocking_grey@2x"),Game.getAllowHighResImages());
		buttons[1] = new ChallengeButton(setupButton2,game,assetGroup,"stocking_grey@2x","stocking@2x",AchievementTracker.achievementStocking,"Throw 15 items into the stockings!");
		buttons[1].SetPosition(82.4f,44);
		
		Button setupButton3 = new Button(game.GetCorrectEnvSubTexture("10points_grey@2x"),Game.getAllowHighResImages());
		buttons[2] = new ChallengeButton(setupButton3,game,assetGroup,"10points_grey@2x","10points@2x",AchievementTracker.achievementScore10,"Score 10 points without missing!");
		buttons[2].SetPosition(161.8f,44);
		
		Button setupButton4 = new Button(game.GetCorrectEnvSubTexture("windowsmash_grey@2x"),Game.getAllowHighResImages());
		buttons[3] = new ChallengeButton(setupButton4,game,assetGroup,"windowsmash_grey@2x","windowsmash@2x",AchievementTracker.achievementBreakWindow,"Throw an object through the window 10 times!");
		buttons[3].SetPosition(241.2f,44);
		
		Button setupButton5 = new Button(game.GetCorrectEnvSubTexture("backHits_grey@2x"),Game.getAllowHighResImages());
		buttons[4] = new ChallengeButton(setupButton5,game,assetGroup,"backHits_grey@2x","backHits@2x",AchievementTracker.achievementBackHead25,"Hit him in the back of the head 25 times!");
		buttons[4].SetPosition(3,145.4f);
		
		Button setupButton6 = new Button(game.GetCorrectEnvSubTexture("catchElf_grey@2x"),Game.getAllowHighResImages());
		buttons[5] = new ChallengeButton(setupButton6,game,assetGroup,"catchElf_grey@2x","catchElf@2x",AchievementTracker.achievementCatchElves,"Capture 10 elves!");
		buttons[5].SetPosition(82.4f,145.4f);
		
		Button setupButton7 = new Button(game.GetCorrectEnvSubTexture("20points_grey@2x"),Game.getAllowHighResImages());
		buttons[6] = new ChallengeButton(setupButton7,game,assetGroup,"20points_grey@2x","20points@2x",AchievementTracker.achievementScore25,"Score 25 points without missing!");
		buttons[6].SetPosition(161.8f,145.4f);
		
		Button setupButton8 = new Button(game.GetCorrectEnvSubTexture("frontHits_grey@2x"),Game.getAllowHighResImages());
		buttons[7] = new ChallengeButton(setupButton8,game,assetGroup,"frontHits_grey@2x","frontHits@2x",AchievementTracker.achievementFaceHit15,"Hit him in the face 15 times!");
		buttons[7].SetPosition(241.2f,145.4f);
		
		Button setupButton9 = new Button(game.GetCorrectEnvSubTexture("catHit_grey@2x"),Game.getAllowHighResImages());
		buttons[8] = new ChallengeButton(setupButton9,game,assetGroup,"catHit_grey@2x","catHit@2x",AchievementTracker.achievementHitCat,"Hit the cat 25 times!");
		buttons[8].SetPosition(3,246.8f);
		
		Button setupButton10 = new Button(game.GetCorrectEnvSubTexture("santa_grey@2x"),Game.getAllowHighResImages());
		buttons[9] = new ChallengeButton(setupButton10,game,assetGroup,"santa_grey@2x","santa@2x",AchievementTracker.achievementSantaSongs,"Listen to all 7 songs! Hit the Dancing Santa to play a jingle!");
		buttons[9].SetPosition(82.4f,246.8f);
		
		Button setupButton11 = new Button(game.GetCorrectEnvSubTexture("30points_grey@2x"),Game.getAllowHighResImages());
		buttons[10] = new ChallengeButton(setupButton11,game,assetGroup,"30points_grey@2x","30points@2x",AchievementTracker.achievementScore35,"Score 35 points without missing!");
		buttons[10].SetPosition(161.8f,246.8f);
		
		Button setupButton12 = new Button(game.GetCorrectEnvSubTexture("stocking2_grey"),Game.getAllowHighResImages());
		buttons[11] = new ChallengeButton(setupButton12,game,assetGroup,"stocking2_grey","stocking2",AchievementTracker.achievementStocking30,"Throw 30 items into the stockings!");
		buttons[11].SetPosition(241.2f,246.8f);
			
		Button setupButton13 = new Button(game.GetCorrectEnvSubTexture("BackHitX2_Grey@2x"),Game.getAllowHighResImages());
		buttons[12] = new ChallengeButton(setupButton13,game,assetGroup,"BackHitX2_Grey@2x","BackHitX2@2x",AchievementTracker.achievementBackHead50,"Hit him in the back of the head 50 times!");
		buttons[12].SetPosition(3,348.2f);			
			
		Button setupButton14 = new Button(game.GetCorrectEnvSubTexture("ChannelSurfing_grey@2x"),Game.getAllowHighResImages());
		buttons[13] = new ChallengeButton(setupButton14,game,assetGroup,"ChannelSurfing_grey@2x","ChannelSurfing@2x",AchievementTracker.achievementTVChannels,"Watch all 7 TV channels! Change the channel by hitting the remote!");
		buttons[13].SetPosition(82.4f,348.2f);			
		
		Button setupButton15 = new Button(game.GetCorrectEnvSubTexture("40points_grey@2x"),Game.getAllowHighResImages());
		buttons[14] = new ChallengeButton(setupButton15,game,assetGroup,"40points_grey@2x","40points@2x",AchievementTracker.achievementScore50,"Score 50 points without missing!");
		buttons[14].SetPosition(161.8f,348.2f);	

		Button setupButton16 = new Button(game.GetCorrectEnvSubTexture("FrontHitX2_Grey@2x"),Game.getAllowHighResImages());
		buttons[15] = new ChallengeButton(setupButton16,game,assetGroup,"FrontHitX2_Grey@2x","FrontHitX2@2x",AchievementTracker.achievementFaceHit30,"Hit him in the face 30 times!");
		buttons[15].SetPosition(241.2f,348.2f);
		
		closeButton = new Button(game.GetCorrectEnvSubTexture("x_upSkin"), Game.getAllowHighResImages());
		
		// Pinned 3 units in from the right edge and 3 from y = 0. For a 40-wide button, x = 320 -
		// 40 - 3 = 277.
		closeButton.setPosition((SCREEN_WIDTH - closeButton.getWidth())-3, 3);
		closeButton.addListener(new ClickListener() 
		{
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				// Goes through scrollDown, so the open and buy-coins checks apply to this button
				// too.
				scrollDown();
			}
		});
		// Added after the challenge buttons, so it draws above them.
		assetGroup.addActor(closeButton);

		
	}

	/**
	 * Frees the fonts of the calendar and of its buttons.
	 */
	public void dispose()
	{
		bmpFont.dispose();
		// Each button loads its own large font, so each one has to be disposed here too.
		for (ChallengeButton button : buttons)
		{
			button.dispose();
		}
	}

	public boolean isMoving() 
	{
		return moving;
	}

	public boolean isOpen() 
	{
		return open;
	}

	public boolean touchToClose(int x, int y) 
	{
		// Closes only when no slide is running, the panel is open and y is below SCREEN_TOP.
		// Returning true tells the caller that the touch was used.
		if (!moving && open && y < SCREEN_TOP) 
		{
			scrollDown();
			return true;
		} 
		else 
		{
			return false;
		}
	}

	public boolean scrollUp(boolean cameFromMainMenu) 
	{
		// The no-argument scrollUp sets cameFromMainMenu to true, so the argument is assigned
		// afterwards to override it. The assignment happens even when scrollUp returns false.
		boolean success = scrollUp();
		this.cameFromMainMenu = cameFromMainMenu;
		return success;
	}
	
	
	
	/**
	 * Open up achievements!
	 * @return whether the calendar started opening
	 */
	public boolean scrollUp() 
	{
		// Refuses while the panel is open or while either slide is running, so repeated taps
		// cannot stack animations.
		if ( open || moving )
		{
			return false;
		}

		// Nothing happens while the thrown object is away from home.
		if(game.thrownObject == null || !game.thrownObject.isAtHome())
		{
			return false;
		}
		StatsTracking.trackScreenView(StatsTracking.ScreenType.Checklist);
		cameFromMainMenu = true;
		game.adventCalendarBadgeAddNum(-100);		
		game.achievementsLauncher.launchShelf();
		game.soundEffectsPlayer.play("s_drawer_open2.ogg",0.70f);
		
		// Lock and complete states are refreshed before the group reaches the stage, so the
		// buttons show the tracker's current state when they appear.
		SetUpChallengeButtons();
		// The close callback shows the scene again only when cameFromMainMenu is true.
		game.setSceneVisibility(false);
		// Added on each open. The close callback removes it again.
		game.stage.addActor(assetGroup);

		MoveToAction moveUpAction = new MoveToAction();
		// The closed position is SCREEN_HEIGHT, so the slide covers SCREEN_HEIGHT - SCREEN_TOP + 1
		// units.
		moveUpAction.setPosition(0, SCREEN_TOP - 1);	
		
		
		moveUpAction.setDuration(SCROLL_DURATION);
		// pow2In starts slowly and speeds up toward the end of the slide.
		moveUpAction.setInterpolation(Interpolation.pow2In);
		assetGroup.addAction(moveUpAction);

		
		// ... and remember this
		moving = true;

		// Finally wait until the movement is finished and allow interacting
		game.callAfter(SCROLL_TIMEOUT, new Runnable() 
		{
			@Override
			public void run() {
				moving = false;
				open = true;
			}
		});
		return true;
	}

	public boolean scrollDown() 
	{
		// Also returns false during the 0.5 s after scrollUp, before the open callback has run.
		if ( !open )
		{
			return false;
		}

		//blocked while the buy-coins screen is showing
		if (launchBuyCoinsVisible) 
		{
			return false;
		}
			
			// The sound plays before the thrown-object check below, so a close that returns false
			// there still plays it.
			game.soundEffectsPlayer.play("s_drawer_close2.ogg",0.70f);
			if(game.thrownObject == null || !game.thrownObject.isAtHome())
			{
				return false;
			}
			// Slides back to y = SCREEN_HEIGHT, the constructor's starting position.
			MoveToAction moveAction = new MoveToAction();
			//using screen height rather than assetgroup height
			moveAction.setPosition(0, SCREEN_HEIGHT);
			moveAction.setDuration(SCROLL_DURATION);
			moveAction.setInterpolation(Interpolation.pow2In);
			assetGroup.addAction(moveAction);

		// moving stays true until the callback below clears it, and touchToClose waits for that.
		moving = true;

		// Finally wait until the movement is finished and allow interacting
		game.callAfter(SCROLL_TIMEOUT, new Runnable() 
		{
			@Override
			public void run() 
			{
				moving = false;
				open = false;
				if(cameFromMainMenu) game.setSceneVisibility(true);
				game.stage.getRoot().removeActor(assetGroup);
				// Pairs with the launchShelf call made in scrollUp.
				game.achievementsLauncher.closeShelf();
			}
		});
	
		return true;
	}
	
	
	public String getString(int id)
	{
		// Looks the id up in the Android activity's string resources.
		return game.activity.getString(id);
	}
	
	public void startPurchaseManager()
	{
		// Each lifecycle call is forwarded only when a purchase manager is set; otherwise it does
		// nothing.
		if ( purchaseManager != null ) purchaseManager.onStart();
	}

	public void stopPurchaseManager()
	{
		if ( purchaseManager != null ) purchaseManager.onStop();
	}

	public void destroyPurchaseManager()
	{
		if ( purchaseManager != null ) purchaseManager.onDestroy();
	}

	public boolean actitiyResultCheck(int requestCode, int resultCode, Intent data)
	{
		// Returns the manager's answer on whether it handled the result, or false when there is no
		// manager.
		if ( purchaseManager != null )
		{
			return purchaseManager.onActivityResult(requestCode, resultCode, data);
		}
		
		return false;
	}
	
	protected void launchSettingsScreen()
	{
		game.openSettings();
	}
	
	public void updateNoAdsVisibility(boolean isVisible)
	{
		// Changes the tree only when the button's parent state differs from the request, so
		// repeated calls with the same flag neither add it twice nor remove it twice.
		if(assetGroup != null && noAdsButton != null && noAdsButton.hasParent() && isVisible == false)
			assetGroup.removeActor(noAdsButton);
		else if(assetGroup != null && noAdsButton != null && noAdsButton.hasParent() == false && isVisible)
			assetGroup.addActor(noAdsButton);
	}
	
private void SetUpChallengeButtons()
{
	// Each button's state is read from the tracker through the achievementName it was built with.
	AchievementTracker achievements = AchievementTracker.getInstance();
	AchievementObject oneAchievement;
	for(int i =0; i< buttons.length;i++)
	{
		oneAchievement = achievements.getAchivementObject( buttons[i].achievementName);
		// Blocked takes priority over achieved, so a blocked achievement shows as locked even if
		// it is achieved.
		if(oneAchievement.getBlocked())
		{
			buttons[i].SetLocked();
		}
		else if(oneAchievement.getAchieved())
		{
			buttons[i].SetComplete();
		}	
		else
			buttons[i].SetIncomplete();
	}
	
}
public String GetAchievementCompleteIconName(String AchievementNameString)
{
	// The == test compares String references, not contents. A name matches only when it is the
	// same String object a button was built with.
	for(int i =0; i< buttons.length;i++)
	{
		if(buttons[i].achievementName==AchievementNameString)
		{

			return buttons[i].completedTexture;	
		}
	}
	// Empty string when no button matches.
	return "";
		
}

}
