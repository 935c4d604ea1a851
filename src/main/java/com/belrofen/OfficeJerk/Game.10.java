package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belrofen.OfficeJerk.achievements.AchievementBannerManager;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.environment.CatEvent;
import com.belrofen.OfficeJerk.environment.EnvironmentEvent;
import com.belrofen.OfficeJerk.environment.RadioEvent;
import com.belrofen.OfficeJerk.environment.StockingEvent;
import com.belrofen.OfficeJerk.environment.TelevisionEvent;
import com.belrofen.OfficeJerk.environment.WindowEvent;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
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
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Trace;
import java.lang.ref.WeakReference;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener, IJerkCoinsCurrencyManagerListener, IVideoOfferListener{
	/**
	 * Duration of the grow-in scale in randomEventThrow, shared by all instances and independent
	 * of the throw's flight time.
	 */
	private static float flightDuration = 0.5f;
    public Activity activity;
	private CatEvent _catEvent;
	private StockingEvent _stockingEvent;
	private TelevisionEvent _tvEvent;
	private RadioEvent _santaEvent;
    private WindowEvent _windowEvent;
    
    public Preferences prefs;
    
    public ThrownObject thrownObject;
    public MainStage stage;
    
    ChristmasCrackerLUA christmasCrackerController;
	CandyCaneLUA candyCaneController;
	OrnamentLUA ornamentController;
	SnowballLUA snowballController;
	SnowglobeLUA snowglobeController;
	WalnutLUA walnutController;
	PresentLUA presentController;
	LightsLUA lightsController;
	OrangeLUA orangeController;
	GoogleGiftLUA googleGiftController;
	WreathLUA wreathController;
	ElfLUA elfController;
	GingerbreadManLUA gingerbreadManController;
	
	private LevelInfo levelInfo;
    public AchievementBannerManager bannerManger;
    public BannerHandler showAchievementBanner;
    
    /**
     * Animates a throw that an environment event has claimed. The object rises toward the whack
     * target, drops onto the ground hit point, may bounce, and then resets. Timeline for
     * totalFlyTime 1.0: up ends at 0.5, down ends at 1.0, desk layer at 0.2, foreground layer at
     * 0.4, landing at 1.0 (1.4 with bounce), reset at 2.0 plus the event's extra delay.
     */
    private HitPoint randomEventThrow(final EnvironmentEvent eventPoint, HitPoint groundHp, float totalFlyTime, float whackthedogOrCatThrowTarget)
    {
        MoveToAction moveUpAction;
        MoveToAction moveDownAction;
        PointF pointOfImpact = groundHp.position;
        float objectScaleFactor = levelInfo.objectScaleFactor;
        float longY;
        // The arc's midpoint sits one object height off the impact Y. Its X comes from the whack
        // target, not the impact point.
        longY = pointOfImpact.y - thrownObject.getHeight();

        moveUpAction = Actions.moveTo(whackthedogOrCatThrowTarget - (thrownObject.getWidth()/2), longY, totalFlyTime/2, Interpolation.pow2Out );
        // moveTo places the actor's corner, so half the width and height are subtracted to centre
        // the object on the impact point.
        moveDownAction = Actions.moveTo(pointOfImpact.x - (thrownObject.getWidth()/2), pointOfImpact.y-(thrownObject.getHeight()/2), totalFlyTime/2, Interpolation.pow2In );


        // Final scale is 0.4 × level factor × object multiplier. For example, factor 1.5 and
        // multiplier 2 give 1.2.
        float scale = .4f * objectScaleFactor;
        // Uses the fixed flightDuration, not totalFlyTime, so on long throws the object reaches
        // full size before landing.
        ScaleToAction scaleTo = Actions.scaleTo(scale * thrownObject.getScaleMultiplier(), scale * thrownObject.getScaleMultiplier(), flightDuration);//grow the objects that are flying out
        SequenceAction seq = Actions.sequence();
        seq.addAction(moveUpAction); seq.addAction(moveDownAction);
        // The scale runs alongside the two moves, which run one after the other.
        ParallelAction par = Actions.parallel(scaleTo, seq);

        thrownObject.addAction(par);
        // Landing time for the callback below. It starts at totalFlyTime and grows by the bounce
        // duration when a bounce is added.
        float runmBounceActionAfterTime = totalFlyTime;

        //If the hit point has a bounce position, bounce there after landing
        if (groundHp.bouncePosition.x != 0 && groundHp.bouncePosition.y != 0)
        {
            //After the move down, we set the reverse to true
            callAfter(totalFlyTime, new Runnable() {
                @Override
                public void run(){
                    thrownObject.setReverse(true);
                }});

            PointF newPositionOfreverse = groundHp.bouncePosition;
            // Unlike the other moves, this one adds the object's throw X offset. The fixed 0.4 s
            // here must match the amount added to the landing time below.
            MoveToAction moveDown = Actions.moveTo(newPositionOfreverse.x - (thrownObject.getWidth()/2f) + thrownObject.getThrowXOffset(), newPositionOfreverse.y-(thrownObject.getHeight()/2f), 0.4f, Interpolation.pow2In );
            // Delayed by totalFlyTime so the bounce starts only after the move-down has finished.
            thrownObject.addAction(Actions.delay(totalFlyTime, moveDown));

            // Keep equal to the bounce move duration, or the landing callback fires mid-bounce.
            runmBounceActionAfterTime += 0.4f;
        }

        //Notify the event once the object has landed
        final EnvironmentEvent eventPovar = eventPoint;
        final HitPoint hgv = groundHp;
		callAfter(runmBounceActionAfterTime, new Runnable() {
	        @Override
	        public void run() {
	        	landedOnGround(hgv,false);
	    		eventPovar.thrownObjectLandedOnGround();
	    	}});
		
		final HitPoint hhp = groundHp;
		final int points = hhp.points;
		// Score and the event's hit notification fire at touchdown, before any bounce finishes.
		// The points are captured now, not read when the callback runs.
		callAfter(totalFlyTime, new Runnable() {
	        @Override
	        public void run() {
	        	increaseScoreBy(points);
	    		eventPovar.thrownObject(hhp);
	    	}});
		
		// At 20% of the flight the object is re-inserted just before the desk layer, so it draws
		// behind the desk.
		callAfter(totalFlyTime * .2f, new Runnable(){
    		@Override
            public void run() {
            	  Trace.i("LAYER", "Custom: Before Desk");
            	 stage.getRoot().removeActor(thrownObject);
                  stage.getRoot().addActorBefore(getLayer(GameLayers.DESK), thrownObject);
            }});
    
    	if (eventPoint.shouldGoBehindForegroundForHitPoint()){
    		// Runs after the desk reorder at 0.2, so when the event asks for it the later move
    		// behind the foreground wins.
    		callAfter(totalFlyTime * 0.4f, new Runnable(){
        		@Override
                public void run() {
                	  Trace.i("LAYER", "Custom: Before Foreground");
                     stage.getRoot().removeActor(thrownObject);
                      stage.getRoot().addActorBefore(getLayer(GameLayers.FOREGROUND), thrownObject);
                }});
		}
		
		// The 1 s margin keeps reset after the landing callback, which runs at most 0.4 s after
		// totalFlyTime when bouncing. It also gives the event's extra delay room for its own
		// animation.
		callAfter(totalFlyTime + 1f + eventPoint.additionalDelayForHitPoint(), new Runnable() {
	        @Override
	        public void run() {
	        	reset();
	    		}});

        return groundHp;
    }

    /**
     * Offers the throw to each environment event in a fixed order: cat, stocking, television, the
     * RadioEvent field, then window. Absent events are skipped. The first event returning a hit
     * point gets the animation, and no later event is asked.
     */
    private boolean customThrowObjectWithTotalFlyTime(float totalFlyTime, float ix, int damagedSbearIndex, boolean isPerspectiveThrow, float throwTarget, float whackThrowTarget)
    {
        boolean didTrigger = false;


        //Play interesting environment events
        if(_catEvent != null){
        	Trace.v("TEST", "Custom event Cat");
        	HitPoint randHp = null;
        	randHp = _catEvent.hitPointForHitX(ix, damagedSbearIndex, isPerspectiveThrow, throwTarget, whackThrowTarget);
        	if(randHp != null){
        		didTrigger = true;
        		randomEventThrow(_catEvent, randHp, totalFlyTime, whackThrowTarget);
        		return didTrigger;
        	}
        }
        
        if(_stockingEvent != null){
        	Trace.v("TEST", "Custom event Stocking");
            HitPoint randHp = null;
            randHp = _stockingEvent.hitPointForHitX(ix, damagedSbearIndex, isPerspectiveThrow, throwTarget, whackThrowTarget);
        	if(randHp != null){
        		didTrigger = true;
        		randomEventThrow(_stockingEvent, randHp, totalFlyTime, whackThrowTarget);
        		return didTrigger;
        	}
        }
        
        if(_tvEvent != null){
        	Trace.v("TEST", "Custom event Television");
            HitPoint randHp = null;
            randHp = _tvEvent.hitPointForHitX(ix, damagedSbearIndex, isPerspectiveThrow, throwTarget, whackThrowTarget);
        	if(randHp != null){
        		didTrigger = true;
        		randomEventThrow(_tvEvent, randHp, totalFlyTime, whackThrowTarget);
        		return didTrigger;
        	}
        }
        
        if(_santaEvent != null){
        	Trace.v("TEST", "Custom event Santa");
            HitPoint randHp = null;
            randHp = _santaEvent.hitPointForHitX(ix, damagedSbearIndex, isPerspectiveThrow, throwTarget, whackThrowTarget);
        	if(randHp != null){
        		didTrigger = true;
        		randomEventThrow(_santaEvent, randHp, totalFlyTime, whackThrowTarget);
        		return didTrigger;
        	}
        }

        if(_windowEvent != null){
        	Trace.v("TEST", "Custom event Window");
            HitPoint randHp = null;
            randHp = _windowEvent.hitPointForHitX(ix, damagedSbearIndex, isPerspectiveThrow, throwTarget, whackThrowTarget);
        	if(randHp != null){
        		didTrigger = true;
        		randomEventThrow(_windowEvent, randHp, totalFlyTime, whackThrowTarget);
        		return didTrigger;
        	}
        }       
        
        // Reached only when no event returned a hit point, so this always returns false.
        return didTrigger;
    }





	@Override
	public void resize(int width, int height) {

	}


    /**
     * Each item wrapper delegates to a controller field that only getControllerByKey assigns. The
     * item's controller must already have been created through it before these are called.
     */
    public MissHitPoint candyCaneHitPointModifier(MissHitPoint hp){
        return candyCaneController.updateMissHitPoint(hp);
    }
    public StrikeHitPoint candyCaneHitPointModifier(StrikeHitPoint hp){
        return candyCaneController.updateStrikeHitPoint(hp);
    }
    public void candyCaneHit(MissHitPoint startPoint){
        // The game passes itself so the controller can drive the throw.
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
    private LUABase getControllerByKey(String index){
        LUABase controller = null;
        switch (ShelfItems.getItem(index))
        {
        	case CANDY_CANE:
        		// Controllers are created once and reused for every later lookup of the same item.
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
        	// The GIFT item maps to the PresentLUA controller.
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
    		// Keys that match no known item give null; callers must handle that.
    		default:
    			break;
        }

        return controller;
    }

	/**
	 * Persists the no-ads flag under "nads". It requests a backup and notifies the free activity
	 * only when prefs exist. With null prefs nothing is stored or notified.
	 */
	public void setNoAdsEntitlement(boolean state) {
		
		if (prefs != null)
		{
			Trace.i("NO ADS", "prefs not null setting entitlement to: " + state);
			prefs.putBoolean("nads", state);
			// Flushed so the new value is written out before the backup is requested.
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
	
	public boolean hasNoAdsEntitlement() {
		 
		if (prefs != null)
		{
		 	// An absent key reads as false, as do null prefs below, so the entitlement defaults to
		 	// ads shown.
		 	boolean retValue = prefs.getBoolean("nads", false);

			Trace.i("NO ADS", "get entitlement: " + retValue);
			return retValue;
		}
		Trace.i("NO ADS", "get entitlement (prefs null: false ");
		return false;
	}

    /**
     * Steps one place and wraps at both ends. With length 5, left from 0 gives 4 and right from 4
     * gives 0. Assumes length ≥ 1 and currentIndex in range, since only a one-step overrun is
     * wrapped.
     */
    private int getNextItemIndex(boolean changeLeft, int length, int currentIndex)
    {
        // Step one item and wrap around at both ends.
        int itemIndex = changeLeft ? -1 + currentIndex : 1 + currentIndex;
        if (itemIndex >= length) itemIndex = 0;
        if (itemIndex < 0) itemIndex = length - 1;
        return itemIndex;
    }
    
    /**
     * Loads sounds off the UI thread. Any exception is caught and reported as a false result, and
     * nothing else reacts to that result here.
     */
    private class SoundLoaderTask extends AsyncTask<Void, Integer, Boolean>
    {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			Trace.i("OfficeJerk", "load sounds");
			try
			{
				loadSounds();
			}catch(Exception e){
				Trace.i("OfficeJerk","load sounds");
				return false;
			}
			
			return true;
		}
		
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
        
    }
    
	public void throwTrophyFromAchievements(){}
    
    private void updateScoreboardTextForThrow(){}
    private void scanTrophyForReset(){
    }
    
	/**
	 * Always returns null, so callers must cope with no texture.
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
	 * Always reports the fan as locked.
	 */
	public boolean isFanLocked()
	{
		return true;
	}

	/**
	 * Always reports that the fan has not been tried.
	 */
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
	private void loadTryMeFan(){}
	/**
	 * Always returns 0.
	 */
	public int getGooglePlayGiftPrice()
	{
		return 0;

    }
    
    private void playBloodAnimation(String animName){}

    /**
     * Holds Game through a WeakReference, so queued banner messages do not keep the game alive.
     * Messages that arrive after the game is collected are dropped.
     */
    public static class BannerHandler extends Handler {
    	WeakReference<Game> _game;
    	public BannerHandler(Game gameReference){
    		_game = new WeakReference<Game>(gameReference);
    	}
        @Override
        public void handleMessage(Message message) {
        	Game gamee = _game.get();

        	// Skips the banner when the game is gone, has no banner manager, or the message is
        	// null.
        	if (gamee != null &&  gamee.bannerManger != null && message != null) { gamee.bannerManger.showAchievementBanner(message);}
        }
	}

}
