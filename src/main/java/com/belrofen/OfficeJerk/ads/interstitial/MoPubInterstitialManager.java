/*
 * Requests a MoPub interstitial on the game's UI thread and shows it as soon as it loads, falling
 * back to an optional backup InterstitialManager if loading fails. Each launch builds a fresh
 * MoPubInterstitial, registers this object as its listener and keeps the game in _game so the
 * failure callback can pass it on. _game is cleared once the ad fails, is shown or is dismissed.
 * addBackupManager must be called before init for the backup to be initialized too.
 */
package com.belrofen.OfficeJerk.ads.interstitial;

import android.content.Context;

import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.AdManagerOptions;
import com.belrofen.OfficeJerk.util.Trace;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialManager extends InterstitialManager implements MoPubInterstitial.InterstitialAdListener {

    private final String TAG = "MoPub_Interstitial";

    private final String _key;

    private MoPubInterstitial interstitial;

    private boolean interstitialShown = false;

    private InterstitialManager _backupManager = null;

    private AndroidGameFree _game = null;

    public MoPubInterstitialManager(AdManagerOptions options) {
        _key = options.moPub_InterAdUnit;
    }

    @Override
    public void init(Context context) {
        Trace.i(TAG, "init");

        // The backup is initialized only if it was added before this call.
        if (_backupManager != null) {
            _backupManager.init(context);
        }
    }

    @Override
    public void launch(final AndroidGameFree game) {
        game.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Trace.i(TAG, "About to request ad");
                StatsTracking.trackAdRequest(StatsTracking.AdType.INTER);

                interstitial = new MoPubInterstitial(game, _key);
                interstitial.setInterstitialAdListener(MoPubInterstitialManager.this);
                // Stored before load so that onInterstitialFailed has a game to hand to the
                // backup.
                _game = game;

                interstitial.load();
            }
        });
    }

    @Override
    public void destroy() {

        // Only the interstitial from the latest launch is released, and the backup manager is not
        // destroyed here.
        if (interstitial != null) {
            interstitial.destroy();

        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Trace.i(TAG, "Interstitial Loaded");

        // When the ad is not ready, only an error is logged and the backup is not tried.
        if (interstitial.isReady()) {
            // Show ad
            Trace.i(TAG, "About to show ad");
            StatsTracking.trackAdFill(StatsTracking.AdType.INTER);

            Trace.i(TAG, "Interstitial Ready");
            interstitial.show();
        } else {
            Trace.e(TAG, "Interstitial Not Ready");
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial,
                                     MoPubErrorCode errorCode) {
        Trace.e(TAG, "Interstitial Failed");

        // The game is handed over before clearing, so a later failure callback finds null and
        // launches nothing.
        useBackupManager(_game);
        _game = null;
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Trace.i(TAG, "Interstitial Shown");
        _game = null;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Trace.i(TAG, "Interstitial Dismissed");
        _game = null;
    }

    // Other public methods
    @Override
    public void addBackupManager(InterstitialManager backupManager) {
        _backupManager = backupManager;

    }

    @Override
    public void useBackupManager(AndroidGameFree game) {

        // Returns without launching if there is no backup, the game was already cleared, or the
        // activity is finishing.
        if (_backupManager == null || game == null || game.isFinishing()) {
            return;
        }

        Trace.i(TAG, "Using Backup Interstitial");
        _backupManager.launch(game);
    }
}
