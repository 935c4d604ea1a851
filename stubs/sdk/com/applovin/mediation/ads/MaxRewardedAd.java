package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppLovin MAX's MaxRewardedAd (a rewarded video ad unit; the SDK is not available
 * here). There is one instance per ad unit id. loadAd reports a loaded ad on the main looper;
 * showAd plays the loaded ad through the listener on the main looper as the SDK does (displayed,
 * video started, video completed, user rewarded, hidden) and uses it up. A showAd with no loaded
 * ad reports a display failure.
 */
public class MaxRewardedAd
{
	private static final String LOG_TAG = "MaxRewardedAd";
	
	private static final Map<String, MaxRewardedAd> _instances = new HashMap<String, MaxRewardedAd>();
	
	private final String _adUnitId;
	private final Handler _mainHandler = new Handler(Looper.getMainLooper());
	private MaxRewardedAdListener _listener;
	private volatile MaxAd _loadedAd;
	
	private MaxRewardedAd(String adUnitId)
	{
		_adUnitId = adUnitId;
	}
	
	/**
	 * The activity is where the real SDK shows the ad; this stand-in shows nothing on screen.
	 */
	public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity)
	{
		MaxRewardedAd ad = _instances.get(adUnitId);
		if (ad == null)
		{
			ad = new MaxRewardedAd(adUnitId);
			_instances.put(adUnitId, ad);
		}
		return ad;
	}
	
	public void setListener(MaxRewardedAdListener listener)
	{
		_listener = listener;
	}
	
	public void loadAd()
	{
		Log.i(LOG_TAG, "load " + _adUnitId);
		_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				MaxAd ad = new MaxAd() {};
				_loadedAd = ad;
				if (_listener != null)
				{
					_listener.onAdLoaded(ad);
				}
			}
		});
	}
	
	public boolean isReady()
	{
		return _loadedAd != null;
	}
	
	public void showAd()
	{
		_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				MaxAd ad = _loadedAd;
				_loadedAd = null;
				if (_listener == null)
				{
					return;
				}
				
				if (ad == null)
				{
					Log.i(LOG_TAG, "show " + _adUnitId + " with no loaded ad");
					_listener.onAdDisplayFailed(null, new MaxError() {});
					return;
				}
				
				Log.i(LOG_TAG, "show " + _adUnitId);
				_listener.onAdDisplayed(ad);
				_listener.onRewardedVideoStarted(ad);
				_listener.onRewardedVideoCompleted(ad);
				_listener.onUserRewarded(ad, new MaxReward() {});
				_listener.onAdHidden(ad);
			}
		});
	}
}
