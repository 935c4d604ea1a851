/*
 * Builds the free Google Play edition of the game activity on top of AndroidGameFull. It sets the
 * platform flags and ad unit ids before the parent's onCreate, then marks the game as free once
 * the parent's onPostCreate has run. At that point it also wires the coin balance to the game,
 * starts the MoPub interstitial and begins a network time check. The offer wall and video offers
 * are created lazily through createOfferwall and createVideoOffers, and the IAdManager calls do
 * nothing until then. The time check runs on its own thread, waits on the UI thread until the game
 * is loaded, and then tells the daily challenge manager on the render thread.
 */
package com.belrofen.OfficeJerk.activity;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.ads.AdManagerOptions;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.ads.interstitial.InterstitialManager;
import com.belrofen.OfficeJerk.ads.interstitial.MoPubInterstitialManager;
import com.belrofen.OfficeJerk.ads.offerwall.MultiOfferWallManager;
import com.belrofen.OfficeJerk.ads.offerwall.OfferWallManagerBase;
import com.belrofen.OfficeJerk.ads.offerwall.SponsorPayOfferWallManger;
import com.belrofen.OfficeJerk.ads.offerwall.TapJoyOfferWallManger;
import com.belrofen.OfficeJerk.ads.videoOffers.VideoOfferManager;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.util.Platform;
import com.belrofen.OfficeJerk.util.Trace;
import com.google.android.gms.games.GameServicesClient;

import org.apache.commons.net.ntp.NTPUDPClient;

import java.net.InetAddress;

/**
 * The launcher: the free build on Google Play. It shows interstitials, offers the offer wall and
 * rewarded videos, and in this version its achievements window is the advent calendar.
 */
public class AndroidGameFree extends AndroidGameFull implements IAdManager
{
    private static final String LOG_TAG = "OfficeJerk";

    /**
     * The network time source for the daily challenge check, as host or host:port.
     */
    private static final String TIME_SERVER = System.getProperty("officejerk.timeServer", "pool.ntp.org");
    /**
     * Applied through setDefaultTimeout as the socket timeout for each NTP request, so a silent
     * server fails after 10 seconds.
     */
    private static final int NTP_TIMEOUT_MS = 10000;

    private final AdManagerOptions adOptions = new AdManagerOptions();

    private InterstitialManager interstitialManager;
    private OfferWallManagerBase offerwallManager;
    private VideoOfferManager videoOfferManager;

    /**
     * Set before the super calls in onResume and onPause, so isPaused already reflects the new
     * state while the parent handles the event.
     */
    private boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // These fields are assigned before super.onCreate, so they are already in place while it
        // runs.
        platform = Platform.GOOGLE;
        isHD = false;
        isLite = false;
        gameServices = new GameServicesClient(this);
        // No Chartboost id or signature: Chartboost stays off.
        chartBoostAppId = null;
        chartBoostAppSignature = null;
        adOptions.moPub_InterAdUnit = "ojhe_android_interstitial";
        adOptions.appLovin_VideoAdUnit = "ojhe_android_rewarded";

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        game.setIsFree(true);

        JerkCoinsCurrencyManager.initIfNecessary(getApplicationContext(), null);
        // The game receives every coin balance change from the currency manager.
        JerkCoinsCurrencyManager.getInstance().setBalanceListener(game);

        interstitialManager = new MoPubInterstitialManager(adOptions);
        interstitialManager.init(this);

        // Runs once for each activity creation, after the interstitial has started.
        checkNetworkTime();
    }

    @Override
    public void onResume()
    {
        paused = false;
        super.onResume();
    }

    @Override
    public void onPause()
    {
        paused = true;
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // The game or its shelf can be null if the activity is destroyed before they were created.
        if (game != null && game.getShelf() != null)
        {
            game.getShelf().destroyPurchaseManager();
        }
        if (interstitialManager != null)
        {
            interstitialManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Shelf shelf = game == null ? null : game.getShelf();
        // The shelf gets the first chance to handle a result, for its purchases; anything it does
        // not handle goes to the parent.
        if (shelf == null || !shelf.actitiyResultCheck(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Game getGame()
    {
        return game;
    }

    public boolean isPaused()
    {
        return paused;
    }

    /**
     * Tells Android's backup service that the saved preferences changed, so BelrofenBackupAgent
     * backs them up.
     */
    public void requestBackupFromService()
    {
        new BackupManager(this).dataChanged();
    }

    /**
     * With no ads bought, no interstitial is loaded or shown any more.
     */
    public void purchasedNoAds()
    {
        if (interstitialManager != null)
        {
            interstitialManager.destroy();
            // With the manager set to null, launchIntersticial does nothing from now on.
            interstitialManager = null;
        }
    }

    /**
     * Opens the system's settings screen for this app.
     */
    public void openSettings()
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public void launchIntersticial()
    {
        if (interstitialManager != null)
        {
            interstitialManager.launch(this);
        }
    }

    public OfferWallManagerBase createOfferwall(boolean showWall)
    {
        // A new manager is built the first time, and again whenever the existing one's isEnabled
        // differs from showWall. SponsorPay is listed before TapJoy, so it is used whenever both
        // are enabled.
        if (offerwallManager == null || offerwallManager.isEnabled() != showWall)
        {
            offerwallManager = new MultiOfferWallManager(showWall, new SponsorPayOfferWallManger(showWall), new TapJoyOfferWallManger(showWall));
        }
        return offerwallManager;
    }

    public VideoOfferManager createVideoOffers(boolean showVideos)
    {
        if (videoOfferManager == null)
        {
            videoOfferManager = new VideoOfferManager(this, adOptions);
        }
        // The manager is created only once, and enable is never undone: a later call with false
        // leaves earlier videos enabled.
        if (showVideos)
        {
            videoOfferManager.enable();
        }
        return videoOfferManager;
    }

    public void broadcastOfferwallVisibility()
    {
        if (offerwallManager != null)
        {
            offerwallManager.broadcastVisibility();
        }
    }

    public void showOfferwall(Game g)
    {
        if (offerwallManager != null)
        {
            offerwallManager.showOfferWall(g);
        }
    }

    public boolean canShowOfferwall()
    {
        // False until createOfferwall has been called.
        return offerwallManager != null && offerwallManager.isEnabled();
    }

    public boolean canShowVideoOffers()
    {
        return videoOfferManager != null && videoOfferManager.isEnabled();
    }

    public void showVideoOffer(Game g)
    {
        if (videoOfferManager != null)
        {
            videoOfferManager.showVideoOffer(g);
        }
    }

    /**
     * In this version the achievements window is the advent calendar.
     */
    public void launchAchievements()
    {
        if (game != null && game.adventCalendar != null)
        {
            game.adventCalendar.scrollUp();
        }
    }

    public void closeAchievements()
    {
        if (game != null && game.adventCalendar != null)
        {
            game.adventCalendar.scrollDown();
        }
    }

    /**
     * An open advent calendar is closed by BACK instead of the exit prompt.
     */
    @Override
    protected boolean willCloseAchievements()
    {
        // Only a calendar that is open and not scrolling is closed. Returning true tells the
        // caller that BACK is used up.
        if (game != null && game.adventCalendar != null && game.adventCalendar.isOpen() && !game.adventCalendar.isMoving())
        {
            // closeAchievements is run on the libGDX render thread rather than on the thread that
            // handles the key.
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    closeAchievements();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The free build shows no banners, so this does nothing.
     */
    public void tryShowBanners()
    {
        return;
    }

    public void tryHideBanners()
    {
        return;
    }

    /**
     * Asks the network time source for the time, so that a daily challenge is chosen only on a
     * checked date. Once the time has come and the game has loaded, the daily challenge manager
     * is told on the render thread.
     */
    private void checkNetworkTime()
    {
        new Thread(new Runnable() {
            public void run() {
                NTPUDPClient client = new NTPUDPClient();
                client.setDefaultTimeout(NTP_TIMEOUT_MS);
                try
                {
                    // Splits host:port, for example "example.org:123" into host "example.org" and
                    // port 123. A bare host uses the client's default NTP port.
                    String[] server = TIME_SERVER.split(":");
                    InetAddress address = InetAddress.getByName(server[0]);
                    // The server's transmit timestamp in epoch milliseconds is only logged next to
                    // the device clock. Any successful reply starts the runner.
                    long time = (server.length > 1 ? client.getTime(address, Integer.parseInt(server[1])) : client.getTime(address))
                            .getMessage().getTransmitTimeStamp().getTime();
                    Trace.i(LOG_TAG, "Network time " + time + ", clock " + System.currentTimeMillis());
                    runOnUiThread(new NetworkTimeRunner());
                }
                catch (Exception e)
                {
                    // A timeout, an unknown host or a bad port ends up here. The runner never
                    // runs, so setHasRunNTP stays unset for this session.
                    Trace.e(LOG_TAG, "Network time check failed", e);
                }
                finally
                {
                    // The UDP socket is closed whether the request succeeded or failed.
                    client.close();
                }
            }
        }).start();
    }

    /**
     * Runs on the UI thread and reposts itself every 100 ms until the game has loaded, then hands
     * over to the render thread.
     */
    private class NetworkTimeRunner implements Runnable
    {
        public void run()
        {
            // With no game there is nothing to tell, and the runner stops without retrying.
            if (game == null)
            {
                return;
            }
            if (!game.isLoaded())
            {
                // not loaded yet, try again in 1/10th a second.
                layout.postDelayed(this, 100);
                return;
            }
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    // game is checked again because it can change between posting and running.
                    if (game != null)
                    {
                        DailyChallengeManager.getInstance(game).setHasRunNTP(true);
                    }
                }
            });
        }
    }
}
