/*
 * Hosts a libGDX game inside an Android activity and shows a splash image over it until the game
 * reports that it is loaded. onCreate builds a full-screen FrameLayout holding the splash.
 * onPostCreate then configures the FLAP utilities, creates the ContentLoader and the Game, inserts
 * the game view beneath the splash, starts Chartboost when it is configured, and queues the extras
 * fetch. The loader reports back through the Listener methods, and its ready, failed and
 * not-available outcomes all call start(), which loads the game. Once the window has focus,
 * FinishedLoadingRunner polls until the splash can be removed. Lifecycle, focus and key callbacks
 * forward to the game, the shelf, achievements and Chartboost.
 */
package com.belrofen.OfficeJerk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.chartboost.sdk.Chartboost;
import com.belrofen.OfficeJerk.ContentLoader;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.interfaces.AchievementsLauncher;
import com.belrofen.OfficeJerk.interfaces.GameServices;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.util.Platform;
import com.belrofen.OfficeJerk.util.Trace;
import com.belrofen.flap.service.purchase.FLAPCurrency;
import com.belrofen.flap.util.FLAPUtil;
import com.google.iap.PKey;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

public abstract class AndroidGameFull extends AndroidApplication implements ContentLoader.Listener, AchievementsLauncher
{
    /**
     * Read only in onPostCreate, where they are passed to Game, so a subclass must set them before
     * that runs.
     */
    protected boolean isHD = false;
    protected boolean isLite = false;

    /**
     * Only Platform.GOOGLE passes the public key to FLAPUtil.overrideAppID; every other value
     * passes null.
     */
    protected Platform platform;
    protected GameServices gameServices = null;
    /**
     * Both values must be non-null, or Chartboost is switched off and _chartboost is left null.
     */
    protected String chartBoostAppId;
	protected String chartBoostAppSignature;

    private ContentLoader contentLoader;

    protected Game game;
    private View gameView;

    protected FrameLayout layout;
    private ImageView loadingView;

    /**
     * Null means Chartboost is disabled, and every lifecycle call checks for that first.
     */
    private Chartboost _chartboost = null;

    private boolean installing;

    /**
     * Set once the window has focus. start() launches the poller only when this is true, and the
     * focus and resume paths launch it themselves when loading is already over, so whichever comes
     * second, the end of loading or focus, starts the polling.
     */
    private boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Makes the hardware volume keys adjust the game's music while the activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        layout = new FrameLayout(this);
        setContentView(layout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ImageView(this);
        loadingView.setAdjustViewBounds(true);
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        loadingView.setImageResource(R.drawable.splash);
        // CENTER_CROP fills the whole layout and crops the overflow, so the splash leaves no bars
        // on any aspect ratio.
        loadingView.setScaleType(ScaleType.CENTER_CROP);
        layout.addView(loadingView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) 
    {
    	super.onPostCreate(savedInstanceState);
        FLAPUtil.setRootActivity(this);
        if (platform == Platform.GOOGLE)
        {
        	FLAPUtil.overrideAppID("com.belrofen.OfficeJerkPaid", platform.getShortName(), PKey.base64EncodedPublicKey);
        }
        else
        {
        	FLAPUtil.overrideAppID("com.belrofen.OfficeJerkPaid", platform.getShortName(), null);
        }
        FLAPCurrency.setCount(1);

        Trace.i("OfficeJerk", "initialize content loader class");
        // The activity is passed twice, as context and as the ContentLoader.Listener, so the
        // loader's content and poster callbacks land in the methods below.
        contentLoader = new ContentLoader(this, this, "AndroidFreeHighRes.zip", "Posters.bundle.zip", null);
        
        Trace.i("OfficeJerk", "initialize game class");
        // The Game takes the loader, so it has to be built after it.
        game = new Game(this, contentLoader, this, isHD, platform, gameServices);
        game.setIsFree(false);
        game.setIsLite(isLite);
        
        Trace.i("OfficeJerk", "done initializing game class");
        // AndroidApplication.initializeForView creates the view that renders the game.
        gameView = initializeForView(game);
        
        Trace.i("OfficeJerk", "done initializing game for view");

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Index 0 puts the game view under the splash in the FrameLayout, so the splash covers it
        // until FinishedLoadingRunner removes it.
        layout.addView(gameView, 0, lp);

       // The shared instance is fetched first and dropped again when the id or signature is
       // missing.
       _chartboost = Chartboost.sharedChartboost();
        if (chartBoostAppId != null && chartBoostAppSignature != null)
        {
           _chartboost.onCreate(this, chartBoostAppId, chartBoostAppSignature, null);
        }
        else
        {
           _chartboost = null;
           Trace.i("OfficeJerk", "ChartBoost not configured");
        }

        Trace.i("OfficeJerk", "fetch extras");
        // post this to the looper so the extras are fetched once the
        // activity ui has finished its current work.
        new Handler().post(new Runnable() {

            public void run() {
                contentLoader.fetchExtras();
            }
            
        });
        // This only marks that the fetch was posted; the fetch runs later on the looper.
        Trace.i("OfficeJerk", "done fetching extras");
        
        loadTapjoy();
    }
    
    /*
     * Load Tapjoy.
     */
    private void loadTapjoy()
    {
	    // Enables or disables Tapjoy logging.
	    TapjoyLog.enableLogging(true);
	    // Requests a connection to the Tapjoy server.
    	TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
    }

    public void launchShelf()
    {
        // A no-op here; these satisfy AchievementsLauncher for subclasses that don't override
        // them.
        return;
    }
    
    public void launchIntersticial()
    {
        return;
    }
    public void closeShelf() {
        return;
    }
    
    public abstract void launchAchievements();
    public abstract void closeAchievements();
    

    /** indicates if the back exit prompt should be bypassed
     *  due to the current visibility of the achievements window */
    protected abstract boolean willCloseAchievements();

    @Override
    protected void onStart() 
    {
       super.onStart();
       // onStop hands the volume keys to the ringer; back in front they adjust the game's music again.
       setVolumeControlStream(AudioManager.STREAM_MUSIC);
       if (_chartboost != null) {
          _chartboost.onStart(this);
       }
    }
    
    /* Called when the Activity is resumed. */
    @Override
    public void onResume()
    {
        super.onResume();

        // Acts only when the window already has focus; otherwise onWindowFocusChanged does the
        // same work when focus arrives.
        if (hasWindowFocus()) {
			resumed = true;
			if (!contentLoader.isLoading())
			{
				runOnUiThread(new FinishedLoadingRunner());
			}

			if (game != null)
			{
				game.resume();
				game.flapResume();
			}
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
			resumed = true;
			if (!contentLoader.isLoading())
			{
				runOnUiThread(new FinishedLoadingRunner());
			}

			if (game != null)
			{
				game.resume();
				game.flapResume();
			}
        }
        else
        {
        	// Losing focus pauses only the FLAP side; game.resume() is called again when focus
        	// returns.
        	if (game != null)
        	{
        		game.flapPause();
        	}
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        if (game != null)
        {
        	game.flapPause();
        }
    }

    @Override
    public void onStop() 
    {
        super.onStop();
        
      // Once the activity is no longer visible, the volume keys go back to the ringer.
      setVolumeControlStream(AudioManager.STREAM_RING);
        
        if (_chartboost != null) 
        {
           _chartboost.onStop(this);
        }
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
        
        if (game != null)
        {
            // The game is nulled after disposal, so a pending FinishedLoadingRunner, later key
            // events and poster callbacks see null and stop.
            game.dispose(false);
            game = null;
        }

        contentLoader = null;

        if (_chartboost != null) 
        {
           _chartboost.onDestroy(this);
        }
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
    	// Defaults to true, so menu and back keys handled here are reported as consumed.
    	boolean success = true;
    	
    	if (game == null)
    	{
    		success = super.onKeyDown(keyCode, msg);
    	}
        else if (keyCode == KeyEvent.KEYCODE_HOME) 
        {
            // Preferences are saved before the Home key gets its default handling.
            game.setPreferences();
            success = super.onKeyDown(keyCode, msg);
        }
        else
        {
            Shelf shelf = game.getShelf();
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_MENU:
	            {
	                // The menu key opens the shelf only when it is closed and not animating, and
	                // hides the try-me button. In every other case the key goes to the default
	                // handler.
	                if (shelf != null && !shelf.isOpen() && !shelf.isMoving()) {
	                    shelf.scrollUp();
	                    if (game.tryMeShelfButton != null) {
	                        game.tryMeShelfButton.setVisible(false);
	                    }
	                }
	                else {
	                	success = super.onKeyDown(keyCode, msg);
	                }
	            }
	            break;
	            
	            case KeyEvent.KEYCODE_BACK:
	            {
                    // While the achievements window is closing, back is consumed and nothing else
                    // happens. Otherwise an open, idle shelf is closed first, and only then is the
                    // exit prompt shown.
                    if (!willCloseAchievements()) {
                        if (shelf != null && shelf.isOpen() && !shelf.isMoving()) {
                            shelf.scrollDown();
                        }
                        else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(R.string.exit_prompt)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            exit();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            // Any exception from creating or showing the dialog is logged, and the
                            // key still counts as handled.
                            try {
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                            catch (Exception ex) {
                                Trace.e("Dialog Fault", "Error showing exit prompt", ex);
                            }
                        }
                    }
	            }
	            break;
	            
	            default:
	            {
	                success = super.onKeyDown(keyCode, msg);
	            }
	        }
        }
        
        return success;
    }

    @Override public void onBackPressed()
    {
        // Chartboost gets the first chance at back; if it reports the press as handled, no exit
        // prompt is shown.
        if (_chartboost == null || !_chartboost.onBackPressed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exit();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            try {
                AlertDialog alert = builder.create();
                alert.show();
            }
            catch (Exception ex) {
                Trace.e("Dialog Fault", "Error showing exit prompt", ex);
            }
        }
    }

    /**
     * Like contentReady and contentFailed, this calls start(), so the game loads whether the extra
     * content arrives, fails or doesn't exist.
     */
    public void contentNotAvailable()
    {
    	// no extra content to work with, so just start the game.
        start();
    }
    
    public void contentAvailable()
    {
        installing = false;
    }

    public void contentDownloadProgress(float f)
    {
        installing = false;
    }

    /**
     * Set on the first extract progress call; download progress and contentAvailable clear it
     * again.
     */
    public void contentExtractProgress(float f)
    {
    	if (!installing)
    	{
        	installing = true;
    	}
    }

    public void contentReady()
    {
        start();
    }

    public void contentFailed()
    {
        start();
    }

    /**
     * Loads the game. If the window already had focus, it starts the poller that removes the
     * splash; if not, the focus and resume paths will start it.
     */
    private void start()
    {
        game.load();

        if (resumed) {
            runOnUiThread(new FinishedLoadingRunner());
        }
    }

    /**
     * Runs on the UI thread, since it changes the view hierarchy.
     */
    private class FinishedLoadingRunner implements Runnable
    {
        public void run()
        {
            // Polls every 100 ms and keeps reposting itself until the game reports it is loaded,
            // and stops once the game is gone (the activity was destroyed).
            if (game == null)
            {
                return;
            }
            // For example, if loading ends 350 ms after the first run, the checks at 0, 100, 200
            // and 300 ms fail and the one at 400 ms removes the splash.
            if (!game.isLoaded())
            {
                // we aren't loaded yet, try again in 1/10th a second.
                layout.postDelayed(this, 100);
            }
            else
            {
                // we have finished loading, so remove the view we set up.
                layout.removeView(loadingView);
                // Drops the reference, so the splash drawable can be released.
                loadingView = null;
            }
        }
    }

    /**
     * Posts to the UI thread because a Toast must be shown there, so this can be called from the
     * game's thread.
     */
    public void debugToast(String msg)
    {
        runOnUiThread(new DebugToastMessage(msg));
    }

    private class DebugToastMessage implements Runnable
    {
        private String msg;

        public DebugToastMessage(String msg)
        {
            this.msg = msg;
        }

        public void run()
        {
            // A null message is ignored rather than shown.
            if (msg != null)
            {
                Toast.makeText(AndroidGameFull.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

	/**
	 * Forwards to the game only while it exists; it is null after onDestroy.
	 */
	public void throwTrophyFromAchievements() 
	{
		if (game != null)
		{
			game.throwTrophyFromAchievements();
		}
	}

	/**
	 * Every poster outcome (failed, not available or ready) ends the same way, by asking the game
	 * to try the poster.
	 */
	public void posterFailed()
	{
		Trace.v("CLOUD POSTER", "posterFailed()");
		tryPoster();
	}

	public void posterNotAvailable()
	{
		Trace.v("CLOUD POSTER", "posterNotAvailable()");
		tryPoster();
	}

	public void posterReady()
	{
		Trace.v("CLOUD POSTER", "posterReady()");
		tryPoster();
	}
	
	/**
	 * Guarded because poster callbacks can arrive after onDestroy has nulled the game.
	 */
	private void tryPoster()
	{
		if (game != null)
		{
			game.tryPoster();
		}
	}
}
