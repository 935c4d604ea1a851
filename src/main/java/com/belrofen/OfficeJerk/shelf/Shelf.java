/*
 * Builds and runs a pull-up shelf overlay for a libGDX scene. The constructor lays out paged grids
 * of item buttons (nine per page, three columns by three rows), full-page items, corner buttons
 * and paging arrows inside assetGroup, which is scaled to the device aspect ratio. scrollUp adds
 * assetGroup to the stage and animates it into view, and scrollDown animates it away and removes
 * it once a timed callback clears the moving flag. A click on an item throws it if unlocked, or
 * else routes through coin dialogs built on the Android UI thread, with actor changes posted back
 * to the render thread. A drag listener pages the shelf horizontally or scrolls the coin-pack
 * screen vertically, and the moving, open, pageScrolling, coinsScrolling and launchBuyCoinsVisible
 * flags decide which input is honoured.
 */
package com.belrofen.OfficeJerk.shelf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.model.SalesData;
import com.belrofen.OfficeJerk.purchaseManagers.GooglePurchaseManager;
import com.belrofen.OfficeJerk.purchaseManagers.IPurchaseManagerListener;
import com.belrofen.OfficeJerk.purchaseManagers.PurchaseManagerBase;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.FullScreenShelfButton;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.uicomponent.ShelfButton;
import com.belrofen.OfficeJerk.uicomponent.ShelfButtonInterface;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class Shelf extends SafeActor implements IPurchaseManagerListener, IOfferWallListener, IVideoOfferListener
{
	/**
	 * Coin purchase screen, built on first use by createConversionGroup and kept inside assetGroup
	 * only while launchBuyCoinsVisible is true.
	 */
	public Group conversionGroup;
	/**
	 * Holds the coin pack buttons; dragging clamps its Y between -110 and 0, and
	 * launchBuyCoinsScreen resets it to 0.
	 */
	public Group conversionScrollGroup;
	
	/**
	 * Root of every shelf actor; it is on the stage only from scrollUp until scrollDown's timed
	 * callback removes it.
	 */
	public Group assetGroup;
	private Game game;
	/**
	 * One slot per ShelfItems value, indexed by getIndex(); the slots of hidden or disallowed
	 * items stay null.
	 */
	private ShelfButtonInterface[] gameObjects;
	/**
	 * Holds the page groups side by side 320 units apart; showing page n means setting its X to
	 * -n*320.
	 */
	private Group shelfPageGroup;
	private Button likeButton;
	private Button achievementsButton;
	private Button settingsButton;
	private Button noAdsButton;
	private Button offersButton;
	private Button buyCoinsButton;
	private PurchaseManagerBase purchaseManager;

	/**
	 * Last availability reported by the ad callbacks; the offers button is shown when either of
	 * these is true.
	 */
	private boolean _hasOfferWall;
	private boolean _hasVideoOffers;

	/**
	 * Logical layout size; 480 / 320 gives the 1.5 aspect ratio the constructor scales against.
	 */
	private static final int SCREEN_WIDTH = 320;
	private static final int SCREEN_HEIGHT = 480;
	private static final int BUTTON_PADDING = 5;
	
	private BitmapFont bmpFont = null;
	/**
	 * True while the coin screen is shown; scrollDown then closes that screen instead of the
	 * shelf, and drags scroll the coin packs instead of the pages.
	 */
	private boolean launchBuyCoinsVisible = false;
	/**
	 * Set by buyItemWithJerkCoins and read later, when the unlock runs on the render thread.
	 */
	private ShelfItems currentlyBeingPurchased = null;
	
	/**
	 * The one dialog tracked at a time; it is written on the UI thread and cleared by
	 * dismissCurrentDialog.
	 */
	AlertDialog currentDialog;
	
	private Button rightArrow = null;
	private Button leftArrow = null;
	/**
	 * Index of the last page, not the page count: 0 means a single page, 2 means three pages.
	 */
	private int totalPages = 0;
	private int currentPage = 0;
	private ShelfPager _pager;

	/**
	 * Recorded on each item click; when true, cancelling a dialog or closing the coin screen
	 * relaunches achievements.
	 */
	private boolean _shelfItemClickFromAchievements = false;

	/**
	 * scrollUp moves assetGroup to one unit below this Y, and touchToClose closes the shelf only
	 * for touches with y below it.
	 */
	private static int SCREEN_TOP;

	/**
	 * Set when a drag starts on the open shelf. While it is set, item clicks are ignored;
	 * dragStop, scrollUp and scrollDown clear it.
	 */
	private boolean pageScrolling = false;
	private boolean coinsScrolling = false;

	/**
	 * moving stays true from the start of a scroll animation until the SCROLL_TIMEOUT callback,
	 * which also flips open.
	 */
	private boolean moving;
	private boolean open;

	/**
	 * The animation lasts 0.3s and the flags change after 0.5s, so the move has ended before the
	 * shelf counts as open or closed.
	 */
	private static final float SCROLL_DURATION = 0.3f;
	private static final float SCROLL_TIMEOUT = 0.5f;

	private Handler mainThreadHandler;

	/**
	 * Takes deviceRatio as the long screen side over the short side, never below 1.5. For
	 * 1920x1080 that is 1.778, so assetGroup is scaled vertically by 1.5/1.778 = 0.844.
	 * scaledHeight is 1.778*320 = 568.9, and offset is (568.9-480)/2 = 44.4, which every top-level
	 * child is moved by at the end.
	 */
	public Shelf(final Game game)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		game.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int deviceHeight = metrics.heightPixels;
		int deviceWidth = metrics.widthPixels;

		float yRatio = 1.5f;
		float deviceRatio;

		if (deviceHeight > deviceWidth)
		{
			deviceRatio = (float)deviceHeight / (float)deviceWidth;
		}
		else
		{
			deviceRatio = (float)deviceWidth / (float)deviceHeight;
		}

		// Screens narrower than 1.5 (such as 4:3, which is 1.333) are treated as 1.5, which gives
		// a scale of 1 and an offset of 0.
		if (deviceRatio <= yRatio)
		{
			deviceRatio = yRatio;
		}

		mainThreadHandler = new Handler(Looper.getMainLooper());

		assetGroup = new Group();
		assetGroup.setWidth(SCREEN_WIDTH);
		assetGroup.setHeight(SCREEN_HEIGHT);
		// Starts at Y = SCREEN_HEIGHT, the closed position that scrollDown animates back to.
		assetGroup.setPosition(0, SCREEN_HEIGHT);
		assetGroup.setScale(1f, yRatio / deviceRatio);

		// calculate how far below the top of the 1.5 screen the top of this actors screen is.
		float scaledHeight = (deviceRatio * SCREEN_WIDTH);
		float offset = (scaledHeight - SCREEN_HEIGHT)/2.0f;

		this.game = game;
		float hCorrectionScale = game.hCorrectionScale; 
		float vCorrectionScale = game.vCorrectionScale;
		
		// Sized to every enum value, so each getIndex() must lie below this length.
		gameObjects = new ShelfButtonInterface[ShelfItems.values().length];
		bmpFont = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"),false);
		// Half size with Y flipped. This font object is shared, and createConversionGroup later
		// sets its scale to 1 and -1.
		bmpFont.getData().setScale(.5f,-.5f);
		
		shelfPageGroup = new Group();
		// Pages sit 38 units up inside assetGroup.
		shelfPageGroup.setY(shelfPageGroup.getY()+38);
		assetGroup.addActor(shelfPageGroup);
		
		TextureRegion shelfTopRegion = game.GetCorrectShelfSubTexture("shelfTop");
		Image shelfTop = new Image(shelfTopRegion, Game.getAllowHighResImages());
		
		shelfTop.setOriginY(shelfTop.getHeight());
		// A negative scale flips the image, and the factor stretches it to cover the offset band;
		// with offset 0 the factor is -1.05.
		shelfTop.setScaleY((shelfTop.getHeight() + offset) / shelfTop.getHeight() * -1.05f);
		
		assetGroup.addActor(shelfTop);
		
		TextureRegion shelfBottomRegion = game.GetCorrectShelfSubTexture("shelfBottom");
		Image shelfBottom = new Image(shelfBottomRegion, Game.getAllowHighResImages());
		shelfBottom.setY(SCREEN_HEIGHT - (shelfBottom.getHeight()/2.0f) - 4.0f );
		shelfBottom.setOriginY(0);
		shelfBottom.setScaleY((shelfBottom.getHeight() + offset) / shelfBottom.getHeight() * -1.05f);
		assetGroup.addActor(shelfBottom);
		
		TextureRegion likeButtonRegion = game.GetCorrectShelfSubTexture("like_upSkin");
		likeButton = new Button(likeButtonRegion, Game.getAllowHighResImages());
		likeButton.setName("like");
		likeButton.setPosition(BUTTON_PADDING, BUTTON_PADDING);
		assetGroup.addActor(likeButton);
		
		TextureRegion achievementsIconRegion = game.GetCorrectShelfSubTexture("checklist_upSkin");
		achievementsButton = new Button(achievementsIconRegion, Game.getAllowHighResImages());
		achievementsButton.setName("achieve");
		achievementsButton.setX(SCREEN_WIDTH / 2 - achievementsButton.getWidth() / 2);
		achievementsButton.setY(BUTTON_PADDING);
		assetGroup.addActor(achievementsButton);

		TextureRegion settingsIconRegion = game.GetCorrectShelfSubTexture("settings_upSkin");
		settingsButton = new Button(settingsIconRegion, Game.getAllowHighResImages());
		settingsButton.setX(SCREEN_WIDTH - settingsButton.getWidth() - BUTTON_PADDING);
		settingsButton.setY(SCREEN_HEIGHT - settingsButton.getHeight() - BUTTON_PADDING);
		assetGroup.addActor(settingsButton);
		
		TextureRegion noAdsButtonRegion = game.GetCorrectShelfSubTexture("noAds_upSkin");
		noAdsButton = new Button(noAdsButtonRegion, Game.getAllowHighResImages()); 
		noAdsButton.setX(SCREEN_WIDTH / 2 - noAdsButton.getWidth() / 2);
		noAdsButton.setY(SCREEN_HEIGHT - noAdsButton.getHeight() - BUTTON_PADDING);

		// The no-ads button is added only while the entitlement is missing; updateNoAdsVisibility
		// can add or remove it later.
		if (!game.hasNoAdsEntitlement())
		{
			assetGroup.addActor(noAdsButton);
		}

		TextureRegion offersRegion = game.GetCorrectShelfSubTexture("offers_upSkin");
		offersButton = new Button (offersRegion, Game.getAllowHighResImages());
		offersButton.setName("offers");
		offersButton.setPosition(BUTTON_PADDING, SCREEN_HEIGHT - offersButton.getHeight() - BUTTON_PADDING);

		// Hides the offers button until availability is reported; the broadcast below can call
		// back into these listeners.
		onOfferWallVisibility(false);
		onVideoOfferVisibility(false);

		assetGroup.addActor(offersButton);
		IAdManager adManager = ((IAdManager)game.activity);

		if (adManager != null)
		{
			adManager.broadcastOfferwallVisibility();
		}

		purchaseManager = new GooglePurchaseManager(this, game);
		int x;
		// Starts at -1 and goes up once per page created, so after the loop it holds the index of
		// the last page.
		int lastPageIndex = -1;
		Group pageGroup = null;
		// Counts the enum values so far that take no grid slot (skipped items and full-page
		// items), so subtracting it from getIndex() keeps grid slots contiguous.
		int notDisplayedCount = 0;
		boolean newPage = false;
		boolean hasFullLastPage = false;
		List<Group> groups = new ArrayList<Group>();
		int spaceFromEdge = 72;
		// Column centres are 248, 160 and 72.
		int columnOneX = (SCREEN_WIDTH) - spaceFromEdge;
		int columnTwoX = 160;
		int columnThreeX = spaceFromEdge;
		for (ShelfItems items : ShelfItems.values())
		{
			if (!items.isAllowed() || items.isHiddenFromShelf())
			{
				notDisplayedCount++;
				continue;
			} 

			newPage = items.isFullPage();
			boolean addToBack = items.isFullLastPage();

			// once a full last page exists, later shelf pages are inserted in front of it
			if (addToBack)
			{
				hasFullLastPage = true;
			}

			// A full-page item gets a page of its own and also counts in notDisplayedCount, so
			// grid slot numbering carries on after it.
			if (newPage)
			{						
				notDisplayedCount++;
				
				TextureRegion shelfBaseRegion = game.GetCorrectShelfSubTexture("shelf_base");
				Image shelfBaseImage = new Image(shelfBaseRegion, Game.getAllowHighResImages());
				FullScreenShelfButton fullButton = new FullScreenShelfButton(items, shelfBaseImage.getWidth(), shelfBaseImage.getHeight(), game);
				lastPageIndex++;
				Group fullPageGroup = new Group();
				shelfPageGroup.addActor(fullPageGroup);				
				fullPageGroup.addActor(shelfBaseImage);				
				fullPageGroup.setWidth(shelfBaseImage.getWidth());
				fullPageGroup.setHeight(shelfBaseImage.getHeight());				
				fullPageGroup.addActor(fullButton);
				
				// Full pages marked as last are appended; the others are put at the front of the
				// page order.
				if (addToBack)
				{
					groups.add(fullPageGroup);
				}
				else
				{
					groups.add(0,fullPageGroup);
				}

				gameObjects[items.getIndex()] = fullButton;
			} 
			else
			{
				TextureRegion skin = game.GetCorrectShelfSubTexture(items.getSkinName());
				ShelfButton button = new ShelfButton(items, skin, Game.getAllowHighResImages());
				int itemIndex = items.getIndex();
				// Slot 0-8 on the current grid page. For example, getIndex 12 with 2 earlier
				// undisplayed values gives 10 % 9 = 1, the middle column of the first row.
				// pageGroup is created only when a slot is 0, so the first grid item must land on
				// slot 0.
				int itemPageIndex = (itemIndex - notDisplayedCount) % 9;
				if (itemPageIndex == 0)
				{
					lastPageIndex++;
					pageGroup = new Group();
					shelfPageGroup.addActor(pageGroup);
					TextureRegion shelfRegion = game.GetCorrectShelfSubTexture("shelf");
					Image shelfImage = new Image(shelfRegion, Game.getAllowHighResImages());
					TextureRegion shelfSideRegionL = game.GetCorrectShelfSubTexture("shelfSide");
					Image shelfSideImageL = new Image(shelfSideRegionL, Game.getAllowHighResImages());
					TextureRegion shelfSideRegionR = game.GetCorrectShelfSubTexture("shelfSide");
					Image shelfSideImageR = new Image(shelfSideRegionR, Game.getAllowHighResImages());
					shelfImage.setX(7);
					pageGroup.addActor(shelfImage);
					pageGroup.addActor(shelfSideImageL);
					pageGroup.addActor(shelfSideImageR);
					shelfSideImageR.setX(SCREEN_WIDTH - shelfSideImageR.getWidth());
					pageGroup.setWidth(shelfImage.getWidth());
					pageGroup.setHeight(shelfImage.getHeight());

					// Once a last full page exists, new grid pages are inserted just before the
					// final group so that it stays at the end.
					if (hasFullLastPage)
					{
						groups.add(groups.size()-1,pageGroup);
					}
					else
					{
						groups.add(pageGroup);
					}
				}
				pageGroup.addActor(button);
				float buttonWidthOffset = button.getWidth() * 0.5f;
				float buttonHeightOffset = button.getHeight() * 0.5f;
				// Slot % 3 picks the column: 0 is X 72, 1 is X 160, 2 is X 248, and the button is
				// centred on it by half its width.
				switch (itemPageIndex % 3)
				{
				case 0:
					button.setX(columnThreeX - buttonWidthOffset);
					break;
				case 1:
					button.setX(columnTwoX - buttonWidthOffset);
					break;
				case 2:
					button.setX(columnOneX - buttonWidthOffset);
					break;
				}
				// Slots 6-8 sit at 88% of page height minus 16, slots 3-5 at 60% minus 24, and
				// slots 0-2 at 30% minus 32, each centred by half the button height.
				if (itemPageIndex >= 6)
				{
					button.setY(pageGroup.getHeight() * .88f - buttonHeightOffset - 16);
				}
				else if (itemPageIndex >= 3)
				{
					button.setY(pageGroup.getHeight() * .60f - buttonHeightOffset - 24);
				}
				else
				{
					button.setY(pageGroup.getHeight() * .30f - buttonHeightOffset - 32);
				}
				gameObjects[itemIndex] = button;
			}
			// Every displayed item forwards its clicks as a plain shelf click, not from
			// achievements and not from a message.
			final ShelfButtonInterface sbi = gameObjects[items.getIndex()];
			sbi.setClickListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					onShelfItemClick(items, false, false);
				}
			});
		}
		
		x = 0;
		
		// Groups are placed in list order, with group k at X = k*320, so snapToPage(n) brings
		// group n into view.
		for (Group gr : groups)
		{
			gr.setX(x*320);
			x++;
		}
		
		totalPages = lastPageIndex;
		currentPage = 0;
		
		// Adds price labels for allowed items with a price of 0 or more; checkUsedItems removes
		// them once items are unlocked.
		for (ShelfItems items : ShelfItems.values())
		{
			if (items.getPrice() >= 0 && items.isAllowed())
			{
				gameObjects[items.getIndex()].addPrice(items.getPrice(), bmpFont, game);
			}
		}

		// If building the coins button throws, buyCoinsButton stays null and its listener below is
		// skipped.
		try 
		{
			buyCoinsButton = new Button(game.GetCorrectShelfSubTexture("coins_upSkin"), Game.getAllowHighResImages());
			buyCoinsButton.setName("buyCoins");
			buyCoinsButton.setX(SCREEN_WIDTH - buyCoinsButton.getWidth() - BUTTON_PADDING);
			buyCoinsButton.setY(BUTTON_PADDING);
			assetGroup.addActor(buyCoinsButton);
			Trace.v("Coins Button", "Added Coins Button");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.v("Coins Button", "Error adding button a");
		}
		
		likeButton.addListener(new ClickListener () 
		{
			public void clicked(InputEvent event, float x, float y)
			{
				game.touchHandler.showFacebookPage();					
			}
		});
		
		achievementsButton.addListener(new ClickListener () 
		{
			public void clicked(InputEvent event, float x, float y)
			{				
				game.adventCalendar.scrollUp(false);
			}
		});
		
		if (buyCoinsButton != null)
		{
			buyCoinsButton.addListener(new ClickListener() 
			{
				public void clicked(InputEvent event, float x, float y)
				{
					launchEarnOrBuyCoinsDialog();
				}
			});
		}
		
		if (offersButton != null)
		{
			offersButton.addListener(new ClickListener()
			{
				public void clicked (InputEvent event, float x, float y)
				{
					launchEarnCoinsScreen(canShowOffewall(), canShowVideos());
				}
			});
		}
		
		if(settingsButton != null)
		{
			settingsButton.addListener(new ClickListener()
			{
				public void clicked (InputEvent event, float x, float y)
				{
					launchSettingsScreen();
				}

			});
		}

		if(noAdsButton != null)
		{
			noAdsButton.addListener(new ClickListener()
			{
				public void clicked (InputEvent event, float x, float y)
				{
					onNoAdsClick();	
				}
			});
		}
		
		hCorrectionScale = game.hCorrectionScale; 
		vCorrectionScale = game.vCorrectionScale;
		
		TextureRegion leftArrowRegion = game.GetCorrectEnvSubTexture("toggleArrow_upSkin"); 
		leftArrow = new Button(leftArrowRegion, Game.getAllowHighResImages());
		
		leftArrow.setName("toggleShelfArrowLeft");
		// The negative X scale mirrors the left arrow; the right arrow flips its texture region
		// instead.
		leftArrow.setScale((-1f * hCorrectionScale), vCorrectionScale);
		leftArrow.setX((spaceFromEdge * 0.25f) - (leftArrow.getWidth() * 0.25f) );
		// Both arrows are centred on the height of the last grid page built, plus the height of
		// the shelf top.
		leftArrow.setY(pageGroup.getHeight() * .5f - (leftArrow.getHeight() * .5f) + shelfTop.getHeight() );
		
		leftArrow.addListener(new ClickListener () 
		{
			public void clicked(InputEvent event, float x, float y)
			{				
				pageLeft();
			}
		});		
				
		assetGroup.addActor(leftArrow);
		
		TextureRegion rightArrowRegion = game.GetCorrectEnvSubTexture("toggleArrow_upSkin"); 
		rightArrowRegion.flip(true, false);
		rightArrow = new Button(rightArrowRegion, Game.getAllowHighResImages());
		rightArrow.setName("toggleShelfArrowRight");
		rightArrow.setScale(hCorrectionScale, vCorrectionScale);
		rightArrow.setX(SCREEN_WIDTH - (spaceFromEdge * 0.25f) - (rightArrow.getWidth() * 0.75f) );
		rightArrow.setY(pageGroup.getHeight() * .5f - (rightArrow.getHeight() * .5f) + shelfTop.getHeight());
		
		rightArrow.addListener(new ClickListener () 
		{
			public void clicked(InputEvent event, float x, float y)
			{				
				pageRight();
			}
		});		
				
		assetGroup.addActor(rightArrow);
		
		// Sets arrow alpha for page 0 before the shelf is first shown.
		checkArrowVisibility();
		
		configureShelfPager(game, shelfBottom.getY());
		
		assetGroup.addListener(dragHandle);

		// Moves every top-level child by the offset computed above, for example 44.4 units in Y on
		// a 16:9 screen.
		for (Actor act : assetGroup.getChildren())
		{
			act.moveBy(0, offset);
		}
	}
	
	
	/**
	 * Forwards the resume to the purchase manager.
	 */
	public void onResume()
	{
		purchaseManager.onResume();
	}
	
	/**
	 * Grouped, the guard reads: moving, or a page drag, or a plain click while the shelf is
	 * closed. Clicks from achievements or a message pass even when the shelf is closed. Locked
	 * items go to buyItem; unlocked ones close the shelf and become the thrown object.
	 */
	public void onShelfItemClick(ShelfItems clickReference, boolean launchedFromAchievements, boolean fromMessage)
	{
		if (moving || !launchedFromAchievements && !fromMessage && !open || pageScrolling)
		{
			return;
		}
		_shelfItemClickFromAchievements = launchedFromAchievements;

		if (!game.isItemChallengeUnlocked(clickReference, false)) 
		{   
			buyItem(clickReference);
		} 
		else 
		{
			scrollDown();
			game.setThrownObjectByKey(clickReference.getName(), true);
		}
	}
	
	/**
	 * Returns true only if it closed the shelf: the shelf must be open and still, and y must be
	 * below SCREEN_TOP.
	 */
	public boolean touchToClose (int x, int y)
	{		
		if (moving || !open || y >= SCREEN_TOP)
		{
			return false;
		}
		
		scrollDown();
		
		return true;
	}
	
	/**
	 * Opens the shelf only when the thrown object is at home and the shelf is closed and not
	 * moving. It removes the try-me hint and records that the shelf has been tried.
	 */
	public boolean touched()
	{
		if (game.thrownObject == null 
				|| !game.thrownObject.isAtHome() 
				|| moving
				|| open)
		{
			return false;
		}
		
		if (game.tryMeShelfButton != null)
		{
			game.tryMeShelfButton.clearActions();
			game.tryMeShelfButton.remove();
		}

		game.setHasTriedShelf(true);
		
		scrollUp();
		
		return true;
	}

	/**
	 * The achievements launch, the flag reset and the sound happen before the thrown-object check,
	 * so they still happen when the method returns false there.
	 */
	public boolean scrollUp()
	{
		if (open)
		{
			return false;
		}

		game.achievementsLauncher.launchShelf();

		pageScrolling = false;
		coinsScrolling = false;
		game.playSoundNow("s_drawer_open2.ogg", 0.7f);

		if (game.thrownObject == null || !game.thrownObject.isAtHome())
		{
			return false;
		}
		
		checkUsedItems();

		game.setSceneVisibility(false);
		game.stage.addActor(assetGroup);
		// Each opening starts at the first page, without animation.
		snapToPage(0, false);

		MoveToAction action = new MoveToAction();
		action.setPosition(0, SCREEN_TOP - 1);
		action.setDuration(SCROLL_DURATION); 
		action.setInterpolation(Interpolation.pow2In);

		assetGroup.addAction(action);

		// moving is set right after the action starts, and open becomes true only when the timeout
		// runs.
		moving = true;

		game.callAfter(SCROLL_TIMEOUT, new Runnable()
		{
			@Override
			public void run()
			{
				moving = false;
				open = true;
			}
		});

		return true;
	}
	
	/**
	 * While the coin screen is visible, this only closes that screen and returns false, and the
	 * shelf stays open.
	 */
	public boolean scrollDown()
	{
		pageScrolling = false;
		coinsScrolling = false;

		if (!open)
		{
			return false;
		}

		if (launchBuyCoinsVisible)
		{
			closeBuyCoinsScreen();
			
			return false;
		}
	
		game.playSoundNow("s_drawer_close2.ogg", 0.7f);
		if (game.thrownObject == null || !game.thrownObject.isAtHome())
		{
			return false;
		}
		
		MoveToAction action = new MoveToAction();
		action.setPosition(0, SCREEN_HEIGHT);
		action.setDuration(SCROLL_DURATION); 
		action.setInterpolation(Interpolation.pow2In);
		assetGroup.addAction(action);
		moving = true;
		// When the timeout runs, the scene is shown again and assetGroup leaves the stage, so the
		// next scrollUp has to add it back.
		game.callAfter(SCROLL_TIMEOUT, new Runnable()
		{
			@Override
			public void run()
			{
				moving = false;
				open = false;
				game.setSceneVisibility(true);
				game.stage.getRoot().removeActor(assetGroup);
				game.achievementsLauncher.closeShelf();
			}
		});
		
		return true;
	}
	
	public boolean isMoving()
	{
		return moving;
	}

	public boolean isOpen()
	{
		return open;
	}
	
	/**
	 * Removes the price label from each shown item that is now unlocked and enables it; scrollUp
	 * runs this before showing the shelf.
	 */
	private void checkUsedItems()
	{
		for (ShelfItems items : ShelfItems.values())
		{
			if (!items.isAllowed() || items.isHiddenFromShelf()) continue;
			boolean unlocked = game.isItemChallengeUnlocked(items, false);
			if (unlocked)
			{                 
				gameObjects[items.getIndex()].removePrice(game);
				gameObjects[items.getIndex()].setEnabled(true);
			}
		}
	}
	
	/**
	 * Any earlier dialog is closed first. A sale with price 0 or less whose window holds the
	 * current time (startTime to endTime inclusive, in ms) loans the item without charge.
	 * Otherwise a balance below the price leads to the not-enough-coins dialog, and anything else
	 * leads to a confirmation dialog built on the UI thread.
	 */
	private void buyItem(final ShelfItems item)
	{
		if (currentDialog != null)
		{
			dismissCurrentDialog();
		}

		JerkCoinsCurrencyManager jerkCoinsManager = JerkCoinsCurrencyManager.getInstance();
		float currentBalance = jerkCoinsManager.getBalance();
		final int price = item.getPrice();
		SalesData salesData = gameObjects[item.getIndex()].getSalesData();
		
		if (salesData != null)
		{
			long currentTime = System.currentTimeMillis();
			
			if (salesData.price <= 0 && currentTime >= salesData.startTime && currentTime <= salesData.endTime)
			{
				loanItem(item);
				
				return;
			}
		}

		if (currentBalance < price)
		{
			launchNotEnoughCoinsDialog();
		}
		else 
		{
			Runnable showDialog = new Runnable()
			{
				@Override
				public void run ()
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(game.activity);
					alertDialogBuilder.setTitle(R.string.purchaseItemTitle);
					
					// A price of 0 swaps the title, message and button text for free-item wording.
					if (price == 0)
					{
						alertDialogBuilder.setTitle("FREE ITEM");
					}

					String message = String.format(getString(R.string.purchaseItemBody), price);
					
					if (price == 0)
					{
						message = "Get this item for FREE!";
					}

					String coins = String.format(getString(R.string.xCoins), price);
					
					if (price == 0)
					{
						coins = "FREE!";
					}

					// Confirming spends coins through buyItemWithJerkCoins; cancelling relaunches
					// achievements if the click came from there.
					alertDialogBuilder.setPositiveButton(coins, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dismissCurrentDialog();
							buyItemWithJerkCoins(item);
						}
					});
					alertDialogBuilder.setMessage(message);
					alertDialogBuilder.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dismissCurrentDialog();
							reopenAchievementsIfNeeded();
						}
					});

					currentDialog = alertDialogBuilder.create();
					try
					{
						currentDialog.show();
					}
					catch (Exception e)
					{
						Trace.e("Dialog Fault", "Dialog failed", e);
					}
				}
			};

			game.activity.runOnUiThread(showDialog);
		}
	}

	/**
	 * Wall and video availability are read when this is called, so the dialog shows the earn
	 * button only if one of them was available at that moment.
	 */
	private void launchEarnOrBuyCoinsDialog ()
	{
		if (currentDialog != null)
		{
			dismissCurrentDialog();
		}

		final boolean showWall = canShowOffewall();
		final boolean showVideo = canShowVideos();

		Runnable showDialog = new Runnable()
		{
			@Override
			public void run ()
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(game.activity);
				
				alertDialogBuilder.setTitle(R.string.getCoinsTitle);
				alertDialogBuilder.setMessage(R.string.getCoinsBody);
				
				if (showWall || showVideo)
				{
					alertDialogBuilder.setPositiveButton(getString(R.string.earnFreeJerkCoins), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dismissCurrentDialog();
							launchEarnCoinsScreen(showWall, showVideo);
						}
					});
				}
				
				alertDialogBuilder.setNeutralButton(getString(R.string.buyCoins), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dismissCurrentDialog();
						// The coin screen's actors change on the render thread.
						Gdx.app.postRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								launchBuyCoinsScreen();
							}
						});
					}
				});
				
				alertDialogBuilder.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dismissCurrentDialog();
					}
				});

				currentDialog = alertDialogBuilder.create();

				try
				{
					currentDialog.show();
				}
				catch (Exception e)
				{
					Trace.e("Dialog Fault", "Dialog failed", e);
				}
			}
		};

		game.activity.runOnUiThread(showDialog);
	}

	/**
	 * Dismisses the tracked dialog and clears it so that later checks see none.
	 */
	private void dismissCurrentDialog ()
	{
		if (currentDialog != null)
		{
			currentDialog.dismiss();
			currentDialog = null;
		}	    
	}

	/**
	 * Passes the coin pack tier, and whether the request came from a dialog, to the purchase
	 * manager; nothing happens without one.
	 */
	public void buyCoins(CoinConversion conversion, boolean fromDialog)
	{
		if (purchaseManager != null)
		{
			purchaseManager.submitPurchaseRequest(conversion, fromDialog);
		}
	}
	
	/**
	 * Spends the price through the currency manager. On success, the UI-thread task posts the
	 * unlock, shows a toast, refreshes the coin display and records the purchase; on failure it
	 * shows the not-enough-coins dialog.
	 */
	private void buyItemWithJerkCoins(final ShelfItems item)
	{
		Trace.d(this.getClass().getSimpleName(), "buying item with jerkcoins!");
		currentlyBeingPurchased = item;
		final int price = item.getPrice();
		
        // Coins are deducted here on the calling thread. The toast is posted to the UI thread, and
        // from there the unlock to the render thread, whose actors it changes.
        if (JerkCoinsCurrencyManager.getInstance().subtractFromBalance(price))
        {
			Trace.d(this.getClass().getSimpleName(), "subtractFromBalance returned true for " + price);
			game.activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					// This reads currentlyBeingPurchased when the unlock runs, not the item
					// captured above.
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							unlockPurchasedItem(currentlyBeingPurchased);
						}
					});
					Toast.makeText(game.activity, R.string.itemSuccessfullyPurchased, Toast.LENGTH_LONG).show();
					
					game.udpateDisplayedAmountOfJerkCoins();
					
					StatsTracking.trackPurchaseItem(item);
					
			      	// On the free activity, it closes achievements and clears the flag so that
			      	// later cancels don't relaunch them.
			      	if (game.getActivity() instanceof AndroidGameFree)
			      	{
			      		_shelfItemClickFromAchievements = false;
			      		((AndroidGameFree)game.getActivity()).closeAchievements();
			      	}
				}
			});
        } 
        else 
        {
			Trace.d(this.getClass().getSimpleName(), "subtractFromBalance returned false for " + price);
            launchNotEnoughCoinsDialog();
        }
	}
	
	/**
	 * A loan throws the item without unlocking it or changing the balance.
	 */
	private void loanItem(final ShelfItems item)
	{
		loanPurchasedItem(item);
	}

	/**
	 * The earn option appears only if the offer wall or videos are available; Buy posts the coin
	 * screen to the render thread, and Cancel relaunches achievements if needed.
	 */
	private void launchNotEnoughCoinsDialog ()
	{
		final boolean showWall = canShowOffewall();
		final boolean showVideo = canShowVideos();

		Runnable showDialog = new Runnable()
		{
			@Override
			public void run ()
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(game.activity);
				alertDialogBuilder.setTitle(R.string.notEnoughCoinsTitle);
				alertDialogBuilder.setMessage(R.string.notEnoughCoinsBody);
				
				if (showWall || showVideo)
				{
					alertDialogBuilder.setPositiveButton(R.string.earnFreeJerkCoins, new DialogInterface.OnClickListener()
					{
	
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dismissCurrentDialog();
							launchEarnCoinsScreen(showWall, showVideo);
						}
					});
				}

				alertDialogBuilder.setNeutralButton(getString(R.string.buyCoins), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dismissCurrentDialog();
						// The coin screen's actors change on the render thread.
						Gdx.app.postRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								launchBuyCoinsScreen();
							}
						});
					}
				});
	    		alertDialogBuilder.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener()
	    		{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dismissCurrentDialog();
				      	reopenAchievementsIfNeeded();
					}
				});

	    		currentDialog = alertDialogBuilder.create();
	    		
	    		try
	    		{
	    			currentDialog.show();
	    		}
	    		catch (Exception e)
	    		{
	    			Trace.e("Dialog Fault", "Dialog failed", e);
	    		}
			}
		};
		
		game.activity.runOnUiThread(showDialog);
	}
	
	/**
	 * Neither source available: nothing happens. Only the wall: the wall opens. Only videos: the
	 * video tab opens. Both: a chooser dialog is shown.
	 */
	public void launchEarnCoinsScreen(boolean showOfferwall, boolean showVideo)
	{
		if (!showOfferwall && !showVideo)
		{
			return;
		}

		if (showOfferwall && !showVideo)
		{
			openWall();
		}
		else if (!showOfferwall && showVideo)
		{
			openVideo();
		}
		else
		{
			showVideosOrWallOptions();
		}
	}

	private void showVideosOrWallOptions()
	{
		Runnable showDialog = new Runnable()
		{
			@Override
			public void run ()
			{
			    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(game.activity);
				alertDialogBuilder.setTitle("Earn Coins");
				alertDialogBuilder.setMessage("How would you like to earn coins?");

				alertDialogBuilder.setPositiveButton(R.string.watchVideos, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dismissCurrentDialog();
						openVideo();
					}
				});

				alertDialogBuilder.setNeutralButton(getString(R.string.seeWall), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dismissCurrentDialog();
						openWall();
					}
				});

	    		alertDialogBuilder.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener()
	    		{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dismissCurrentDialog();
					}
				});

	    		currentDialog = alertDialogBuilder.create();

	    		try
	    		{
	    			currentDialog.show();
	    		}
	    		catch (Exception e)
	    		{
	    			Trace.e("Dialog Fault", "Dialog failed", e);
	    		}
			}
		};

		game.activity.runOnUiThread(showDialog);
	}

	/**
	 * Shows the offer wall through the activity as the ad manager, if there is one.
	 */
	private void openWall()
	{
		IAdManager adManager = ((IAdManager)game.activity);

		if (adManager != null)
		{
			adManager.showOfferwall(game);
		}
	}

	/**
	 * Closes the shelf before asking the game to open the video tab.
	 */
	private void openVideo()
	{
		scrollDown();
		game.openVideoTabIfAble();
	}
	
	/**
	 * On the free activity it opens the shelf first, if closed. The coin screen is built once,
	 * scrolled back to the top and marked visible.
	 */
	public void launchBuyCoinsScreen()
	{
		if (!open && game.getActivity() instanceof AndroidGameFree)
		{
			scrollUp();		
		}

    	closeAchievementsIfNeeded();
    	
    	StatsTracking.trackScreenView(StatsTracking.ScreenType.BuyCurrency);
    	createConversionGroup();
		assetGroup.addActor(conversionGroup);
		conversionScrollGroup.setY(0);
		launchBuyCoinsVisible = true;
	}

	/**
	 * Removes the coin screen and clears the flag, then relaunches achievements if the item click
	 * came from there.
	 */
	private void closeBuyCoinsScreen()
	{
		if(conversionGroup == null)
		{
			return;
		}
		
		assetGroup.removeActor(conversionGroup);
		launchBuyCoinsVisible = false;
        
		reopenAchievementsIfNeeded();
	}
	
	/**
	 * Casts the activity to the free activity whenever the flag is set.
	 */
	private void closeAchievementsIfNeeded()
    {
		if (_shelfItemClickFromAchievements)
		{
    		((AndroidGameFree)game.getActivity()).closeAchievements();
		}
    }
	
	private void reopenAchievementsIfNeeded()
    {
		if (_shelfItemClickFromAchievements)
		{
    		((AndroidGameFree)game.getActivity()).launchAchievements();
		}
    }
	
	/**
	 * Builds the screen only once; later calls reuse it. The packs stack up from Y 10: the first
	 * at 10, the second at h1 + 30, the third at h1 + h3 + 50. With heights of 100 these are 10,
	 * 130 and 250.
	 */
	private void createConversionGroup()
	{
		if (conversionGroup == null)
		{
			conversionGroup = new Group();
			conversionGroup.setWidth(SCREEN_WIDTH);
			conversionGroup.setHeight(SCREEN_HEIGHT);
			conversionGroup.setPosition(0,0);	
			// This full-size flipped scale applies to the shared font from here on.
			bmpFont.getData().setScale(1f,-1f);

			TextureRegion bkgRegion = game.GetCorrectShelfSubTexture("coinPurchaseBKG");
			Image bkg = new Image(bkgRegion, Game.getAllowHighResImages());
			bkg.setPosition(0, 0);
			bkg.setTouchable(Touchable.enabled);
			conversionGroup.addActor(bkg);
			
			conversionScrollGroup = new Group();
			conversionScrollGroup.setWidth(SCREEN_WIDTH);
			conversionScrollGroup.setHeight(SCREEN_HEIGHT);
			conversionScrollGroup.setPosition(0,0);
			
			conversionGroup.addActor(conversionScrollGroup);
			
			float hCorrectionScale = game.hCorrectionScale; 
			float vCorrectionScale = game.vCorrectionScale;
			
			TextureRegion backRegion = game.GetCorrectShelfSubTexture("back_upSkin"); 
			Button backBtn = new Button(backRegion, Game.getAllowHighResImages());
			backBtn.setName("conversionBack");
			backBtn.setScale(hCorrectionScale, vCorrectionScale);
			backBtn.setPosition(5, SCREEN_HEIGHT - 5 - backBtn.getHeight());
			conversionGroup.addActor(backBtn);
			
			TextureRegion coinsRegion1 = game.GetCorrectShelfSubTexture("coin_Pile"); 
			CoinPurchaseButton coinsBtn = new CoinPurchaseButton(30,0, false, coinsRegion1, game, "Pocket Change",null,bmpFont);
			coinsBtn.setScale(hCorrectionScale, vCorrectionScale);
			conversionScrollGroup.addActor(coinsBtn);
			coinsBtn.setPosition(SCREEN_WIDTH/2f-coinsBtn.getWidth()/2f, 10);
			
			TextureRegion coinsRegion3 = game.GetCorrectShelfSubTexture("coin_briefcase"); 
			CoinPurchaseButton coinsBtn3 = new CoinPurchaseButton(60,10, false, coinsRegion3, game, "Money Bags",null,bmpFont);
			coinsBtn3.setScale(hCorrectionScale, vCorrectionScale);
			conversionScrollGroup.addActor(coinsBtn3);
			coinsBtn3.setPosition(SCREEN_WIDTH/2f-coinsBtn3.getWidth()/2f, 10 + coinsBtn.getHeight() + coinsBtn.getY() + 10);
			
			TextureRegion coinsRegion2 = game.GetCorrectShelfSubTexture("coin_Safe"); 
			CoinPurchaseButton coinsBtn2 = new CoinPurchaseButton(100,20, true, coinsRegion2, game, "Serious Coin",null,bmpFont);
			coinsBtn2.setScale(hCorrectionScale, vCorrectionScale);

			conversionScrollGroup.addActor(coinsBtn2);
			coinsBtn2.setPosition(SCREEN_WIDTH/2f-coinsBtn2.getWidth()/2f, 10 + coinsBtn3.getHeight() + coinsBtn3.getY() + 10);
			
			backBtn.addListener(new ClickListener()
			{
				public void clicked (InputEvent event, float x, float y)
				{
					closeBuyCoinsScreen();			
				}
			});
			
			// A tap counts only when no coin drag is under way. The screen closes before the
			// purchase request is sent.
			coinsBtn.addListener(new ClickListener()
			{
				public void clicked (InputEvent event, float x, float y)
				{
					if(!coinsScrolling)
					{
						closeBuyCoinsScreen();
						buyCoins(CoinConversion.TEIR_1,false);
					}
				}
			});
			
			coinsBtn3.addListener(new ClickListener()
			{
				public void clicked (InputEvent event, float x, float y)
				{
					if(!coinsScrolling)
					{
						closeBuyCoinsScreen();
						buyCoins(CoinConversion.TEIR_2,false);
					}
				}
			});
			
			coinsBtn2.addListener(new ClickListener()
			{
				public void clicked (InputEvent event, float x, float y)
				{
					if(!coinsScrolling)
					{
						closeBuyCoinsScreen();
						buyCoins(CoinConversion.TEIR_3,false);
					}
				}
			});
			
			// Undoes the vertical correction less 0.01. For example, vCorrectionScale 1.21 gives
			// 1/1.2 = 0.833, and 1.01 gives 1.
			conversionGroup.setScaleY(1f/(vCorrectionScale-0.01f));
		}
	}

	/**
	 * The order is unlock, drop the price label, save preferences, close the shelf, throw the
	 * item, then refresh achievements.
	 */
	private void unlockPurchasedItem(ShelfItems item)
	{
		game.unlockItem(item, true);
		
		if (item.isAllowed())
		{
			gameObjects[item.getIndex()].removePrice(game);
		}
		
		game.setPreferences();
		scrollDown();
		game.setThrownObjectByItem(item, true);
        game.achievements.configureAchievements(game);
	}
	
	/**
	 * Passes false where an unlock passes true, after closing the shelf.
	 */
	private void loanPurchasedItem(ShelfItems item)
	{
		scrollDown();
		game.setThrownObjectByItem(item,false);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// Draws nothing; the shelf is rendered through assetGroup
	}

	/**
	 * Looks the string resource up through the game's activity.
	 */
	public String getString(int resourceNm)
	{
		return game.activity.getString(resourceNm);
	}
	
	/**
	 * The start, stop and destroy calls each forward a lifecycle event to the purchase manager, if
	 * one exists.
	 */
	public void startPurchaseManager() {
		if (purchaseManager != null)
		{
			purchaseManager.onStart();
		}
	}
	
	public void stopPurchaseManager() {
		if (purchaseManager != null)
		{
			purchaseManager.onStop();
		}
	}
	
	public void destroyPurchaseManager() {
		if (purchaseManager != null)
		{
			purchaseManager.onDestroy();
		}
	}
	
	/**
	 * Returns whether the purchase manager handled the activity result, or false if there is no
	 * manager.
	 */
	public boolean actitiyResultCheck(int requestCode, int resultCode, Intent data)
	{
		if (purchaseManager != null)
		{
			return purchaseManager.onActivityResult(requestCode, resultCode, data);
		}
		
		return false;
	}

	/**
	 * Does nothing if the game, manager or activity is missing or the activity is finishing.
	 * Without the entitlement it requests the no-ads purchase; with it, it shows an already-owned
	 * dialog.
	 */
	private void onNoAdsClick()
	{
		if (game == null || purchaseManager == null || game.activity == null || game.activity.isFinishing())
		{
			return;
		}

		if (game.hasNoAdsEntitlement() == false)
		{
			purchaseManager.submitPurchaseRequest(CoinConversion.NO_ADS, false);
		}
		else
		{
			//If the user already bought the item, then show already bought dialog
			game.activity.runOnUiThread(new Runnable()
			{
				@Override
		    	public void run()
				{
					try
					{
				        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(game.activity);
				        alertDialogBuilder.setTitle("Already Purchased");
				        alertDialogBuilder.setMessage("You already own this item.");

				        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				        {
				            @Override
				            public void onClick(DialogInterface dialog, int which)
				            {
				            	dismissCurrentDialog();
				            }
				        });
				        currentDialog = alertDialogBuilder.create();
				        currentDialog.show();
					}
					catch (Exception e)
					{
						Trace.e("Dialog Fault", "Dialog failed", e);
					}
		    	}
		    });
		}
	}

	/**
	 * False without a game or activity; otherwise the activity, as the ad manager, decides.
	 */
	private boolean canShowOffewall()
	{
		if (game == null || game.activity == null)
		{
			return false;
		}

		return ((IAdManager)game.activity).canShowOfferwall();
	}
	
	/**
	 * Checks only the game for null before asking the activity.
	 */
	private boolean canShowVideos()
	{
		if (game == null)
		{
			return false;
		}
		
		return ((IAdManager)game.activity).canShowVideoOffers();
	}

	/**
	 * Also called from the constructor with false, so the offers button starts hidden.
	 */
	@Override
	public void onOfferWallVisibility(boolean isReady)
	{
		_hasOfferWall = isReady;
		updateOffersVisibility();
	}

	@Override
	public void onVideoOfferVisibility(boolean isAvailable)
	{
		_hasVideoOffers = isAvailable;
		updateOffersVisibility();
	}

	/**
	 * Turns the button's visibility and touchability on and off together, so a hidden button takes
	 * no clicks.
	 */
	private void updateOffersVisibility()
	{
		boolean visible = _hasOfferWall || _hasVideoOffers;

		if (offersButton != null)
		{
			offersButton.setVisible(visible);
			offersButton.setTouchable(visible ? Touchable.enabled : Touchable.disabled);
		}
	}
	
	protected void launchSettingsScreen()
	{ 	
		game.openSettings();
	}

	/**
	 * The hasParent checks keep it from removing an absent button or adding it twice.
	 */
	public void updateNoAdsVisibility(boolean visible)
	{
		if (assetGroup != null && noAdsButton != null && noAdsButton.hasParent() && !visible)
		{
			assetGroup.removeActor(noAdsButton);
			return;
		}

		if (assetGroup != null && noAdsButton != null && !noAdsButton.hasParent() && visible)
		{
			assetGroup.addActor(noAdsButton);
		}
	}

	private void configureShelfPager(Game game, float y)
	{
	}

	/**
	 * Only the arrows' alpha changes, so they stay clickable; snapToPage's clamp makes a click
	 * past either end leave the page unchanged. With totalPages 2, page 0 hides the left arrow and
	 * page 2 hides the right one.
	 */
	private void checkArrowVisibility()
	{
		if (totalPages <= 0)
		{
			leftArrow.getColor().a = 0;
			rightArrow.getColor().a = 0;
		}
		else
		{
			leftArrow.getColor().a = currentPage > 0 ? 1 : 0;
			rightArrow.getColor().a = currentPage < totalPages ? 1 : 0;
		}	
	}

	private void pageRight()
	{
		snapToPage(currentPage + 1, true);
	}

	private void pageLeft()
	{
		snapToPage(currentPage - 1, true);
	}

	private void snapToPage(int page, boolean animated)
	{
		snapToPage(page, animated, SCROLL_DURATION);
	}

	/**
	 * The page is clamped to between 0 and totalPages, and the group is moved to -page*320; page 2
	 * gives -640.
	 */
	private void snapToPage(int page, boolean animated, float duration)
	{
		if (page <= 0)
		{
			page = 0;
		}

		if (page >= totalPages)
		{
			page = totalPages;
		}

		currentPage = page;

		if (_pager != null)
		{
			_pager.setCurrentPage(page);
		}

		checkArrowVisibility();

		final int PAGE_WIDTH = 320;
		int destination = (page * PAGE_WIDTH) * -1;
		if(animated)
		{
			shelfPageGroup.addAction(Actions.moveTo(destination, shelfPageGroup.getY(), duration, Interpolation.pow2In));
		}
		else
		{
			shelfPageGroup.setX(destination);
		}
	}

	/**
	 * One listener on assetGroup serves both the page strip and the coin screen, chosen by
	 * launchBuyCoinsVisible.
	 */
	DragListener dragHandle = new DragListener() 
	{
		// Stops any running move so that the finger drag doesn't fight a snap animation.
		@Override
		public void dragStart(InputEvent event, float x, float y, int pointer) 
		{
			if(isOpen() && !launchBuyCoinsVisible)
			{
				pageScrolling = true;
				if(shelfPageGroup != null)
				{
					shelfPageGroup.clearActions();
				}
			}
			else if(isOpen() && launchBuyCoinsVisible)
			{
				coinsScrolling = true;
				if(conversionGroup != null)
				{
					conversionGroup.clearActions();
				}
			}
		}

		@Override
		public void drag(InputEvent event, float x, float y, int pointer)	
		{
			// The strip's X is clamped between 0 (first page) and -320*totalPages (last page).
			if(isOpen() && !launchBuyCoinsVisible && pageScrolling)
			{
				float value = shelfPageGroup.getX() + getDeltaX();
				
				int lowestValue = -320*totalPages;
				
				if (value > 0)
				{
					value = 0;
				}
				else if (value < lowestValue)
				{
					value = lowestValue;
				}
				
				shelfPageGroup.setX(value);
			}
			else if(isOpen() && launchBuyCoinsVisible && coinsScrolling)
			{
				float value = conversionScrollGroup.getY() + getDeltaY();
				
				int highestValue = 0;
				int lowestValue = -110;
				
				if (value > highestValue)
				{
					value = highestValue;
				}
				else if (value < lowestValue)
				{
					value = lowestValue;
				}
				conversionScrollGroup.setY(value);
			}
		}

		@Override
		public void dragStop(InputEvent event, float x, float y, int pointer)	
		{				

			// Velocity is the drag displacement (x minus the touch-down X), clamped to ±500 and
			// doubled into a fling clamped to ±160. Example: a drag of -60 with X at -380 gives a
			// fling of -120 and a destination of -500. Page 2 at -640 is nearer than page 1 at
			// -320, and the speed is raised to 250, so the duration is 260/250 = 1.04, times 0.5 =
			// 0.52s.
			if(isOpen() && !launchBuyCoinsVisible && pageScrolling)
			{
				float velocity = (getTouchDownX() - x) * -1;
				
				if(Float.isNaN(velocity))
				{
					velocity = 0;
				}
				else if(velocity>500)
				{
					velocity = 500;
				}
				else if(velocity<-500)
				{
					velocity = -500;
				}
				
				float flingDistance = (velocity * 2);
				
				if(flingDistance>160)
				{
					flingDistance=160;
				}
				else if(flingDistance<-160)
				{
					flingDistance=-160;
				}
				
				float destinationX = shelfPageGroup.getX() + flingDistance;
					
				float bestMatch = 1000;
				int pageX = 0;
				int targetPage = 0;
				int targetX = 0;
				
				// pick the page whose position is closest to where the fling would land
				for(int i = 0; i<=totalPages;i++)
				{
					pageX = i* -320;
					float diff = Math.abs(pageX - destinationX);
					
					if(diff < bestMatch)
					{
						bestMatch = diff;
						targetPage = i;
						targetX = pageX;
					}
				}
				float duration = 2f;
				
				// The speed is raised to at least 250, so a short drag still snaps quickly. A
				// destination exactly on a page keeps the default duration of 2, which is 1s after
				// scaling.
				if(destinationX<targetX)
				{
					if(velocity>-250)
					{
						velocity = -250;
					}
					duration = Math.abs((shelfPageGroup.getX() - targetX)/velocity);
				}
				else if(destinationX> targetX)
				{
					if(velocity < 250)
					{
						velocity = 250;
					}
					duration = Math.abs((shelfPageGroup.getX() - targetX)/velocity);
				}
				
				if(!pageScrolling)
				{
					return;
				}
				shelfPageGroup.clearActions();
				
				snapToPage(targetPage, true, duration * SCROLL_TIMEOUT);
				pageScrolling = false;
			}
			else if(isOpen() && launchBuyCoinsVisible && coinsScrolling)
			{
				// The coin screen has no snapping; ending the drag just clears the flag so that
				// pack taps work again.
				coinsScrolling = false;
			}
		}

	};
}
