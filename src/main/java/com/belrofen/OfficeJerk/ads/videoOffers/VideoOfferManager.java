package com.belrofen.OfficeJerk.ads.videoOffers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.StatsTracking;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.ads.AdManagerOptions;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives one MAX rewarded ad unit. It loads an ad on construction and reloads after the ad is
 * hidden, after a display failure, and after a load failure (with backoff). A progress dialog
 * shows while an ad is starting.
 */
public class VideoOfferManager implements MaxRewardedAdListener {
    private static final String TAG = "AppLovin_Video";

    List<IVideoOfferListener> _listeners;
    /**
     * Static because showProgressDialog is static, so all instances share one loader dialog.
     */
    private static ProgressDialog _loader;
    private final Game _game;
    private MaxRewardedAd _rewardedAd;
    /**
     * Counts consecutive load failures since the last successful load and sets the retry delay.
     */
    private int _retryAttempt;

    private boolean _enabled = false;

    public VideoOfferManager(AndroidGameFree act, AdManagerOptions config) {
        this._game = act.getGame();

        // The listener is set before the first loadAd so that load callbacks reach this object.
        _rewardedAd = MaxRewardedAd.getInstance(config.appLovin_VideoAdUnit, act);
        _rewardedAd.setListener(this);
        _rewardedAd.loadAd();
    }

    public void enable() {
        _enabled = true;
        broadcastVisibility();
    }

    public boolean isEnabled() {
        return _enabled;
    }

    /**
     * The list is created lazily. Duplicates are allowed, and a listener added twice is notified
     * twice.
     */
    public void addListener(IVideoOfferListener listener) {
        if (_listeners == null) {
            _listeners = new ArrayList<>();
        }

        this._listeners.add(listener);
    }

    public void removeListener(IVideoOfferListener listener) {
        if (_listeners != null && _listeners.contains(listener)) {
            _listeners.remove(listener);
        }
    }

    /**
     * Every listener is told the offer is visible; nothing here ever sends false.
     */
    public void broadcastVisibility() {
        if (_listeners != null && _listeners.size() > 0) {
            for(IVideoOfferListener listener: _listeners) {
                listener.onVideoOfferVisibility(true);
            }
        }
    }

    /**
     * The request is tracked even when no ad is ready. A ready ad with a null activity is neither
     * shown nor reloaded.
     */
    public void showVideoOffer(final Game g) {
        StatsTracking.trackAdRequest(StatsTracking.AdType.VIDEO);
        Activity activity = g.getActivity();
        if (_rewardedAd.isReady()) {
            if (null != activity) {
                showProgressDialog(g, true);
                _rewardedAd.showAd();
            }
        } else {
            showAlert("No videos are currently available please try again later.", g);
            _rewardedAd.loadAd();
        }
    }

    private static void showAlert(String msg, final Game g) {
        AlertDialog.Builder builder = new AlertDialog.Builder(g.getActivity());
        builder.setMessage(msg)
                .setNeutralButton(g.getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Back presses do not dismiss the alert; only the OK button closes it.
        builder.setCancelable(false);

        // The builder is prepared on the calling thread but shown on the UI thread. A failure to
        // show is logged, not thrown.
        g.activity.runOnUiThread(() -> {
            try {
                builder.show();
            } catch (Exception e) {
                Trace.e("Dialog Fault", "Dialog failed", e);
            }
        });
    }

    /**
     * Called when a rewarded video starts playing.
     */
    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        StatsTracking.trackAdFill(StatsTracking.AdType.VIDEO);
        // Playback has begun, so the loader shown by showVideoOffer is removed.
        showProgressDialog(_game, false);
    }

    /**
     * Called when a rewarded video completes.
     */
    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    /**
     * Called when the user should be rewarded for watching the video.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Give nuggets to the user
        JerkCoinsCurrencyManager.getInstance().addToNuggets(15, false);
    }


    /**
     * Called when an ad is clicked on.
     */
    @Override
    public void onAdClicked(MaxAd ad) {
    }

    /**
     * Called when an ad is displayed successfully.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    /**
     * Called when a rewarded ad is loaded and can now be displayed.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        // Reset retry attempt
        _retryAttempt = 0;
    }

    // MAX Ad Listener
    @Override
    public void onAdHidden(MaxAd ad) {
        // Rewarded ad is hidden. Pre-load the next ad
        _rewardedAd.loadAd();
    }

    /**
     * Called when a rewarded ad failed to load.
     * @param error the error that caused the failure
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Delay is 2^min(6, attempt) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s, and
        // attempt 6 or later waits 64 s.
        _retryAttempt++;
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _retryAttempt)));

        // Retry with exponentially higher delays, up to 64 seconds.
        new Handler().postDelayed(() -> _rewardedAd.loadAd(), delayMillis);
    }

    /**
     * Called when a rewarded ad failed to display.
     * @param error the error that caused the failure
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Reloading first leaves a fresh ad for the next tap. The loader is then cleared before
        // the alert appears.
        _rewardedAd.loadAd();
        showProgressDialog(_game, false);
        showAlert("Error encountered during playback", _game);
    }

    /**
     * Dismisses any current progress loader and, if requested, shows a new one.
     */
    private static void showProgressDialog(final Game g, boolean show) {
        // Dismissal runs on the calling thread, while the new loader is created later on the UI
        // thread.
        if (_loader != null) {
            _loader.dismiss();
            _loader = null;
        }
        if (show) {
            g.activity.runOnUiThread(new Runnable () {
                @Override
                public void run() {
                    try {
                        // Indeterminate dialog with no title or message; its content is replaced
                        // by the progress layout.
                        _loader = ProgressDialog.show(g.getActivity(), null, null, true);
                        _loader.setContentView(R.layout.progress);
                    } catch (Exception e) {
                        Trace.e("Dialog Fault", "Dialog failed", e);
                    }
                }
            });
        }
    }
}
