package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for MoPub's MoPubInterstitial (a full-screen ad for one ad unit; the SDK is not
 * available here). load reports loaded on the main looper, or failed when there is no ad unit id;
 * show reports shown and then dismissed on the main looper and uses the ad up. After destroy no
 * callback is made.
 */
public class MoPubInterstitial
{
	private static final String LOG_TAG = "MoPubInterstitial";
	
	public interface InterstitialAdListener
	{
		public void onInterstitialLoaded(MoPubInterstitial interstitial);
		
		public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		
		public void onInterstitialShown(MoPubInterstitial interstitial);
		
		public void onInterstitialClicked(MoPubInterstitial interstitial);
		
		public void onInterstitialDismissed(MoPubInterstitial interstitial);
	}
	
	private final String _adUnitId;
	private final Handler _mainHandler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener _listener;
	private volatile boolean _ready = false;
	private volatile boolean _destroyed = false;
	
	/**
	 * The activity is where the real SDK shows the ad; this stand-in shows nothing on screen.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId)
	{
		_adUnitId = adUnitId;
	}
	
	public void setInterstitialAdListener(InterstitialAdListener listener)
	{
		_listener = listener;
	}
	
	public void load()
	{
		Log.i(LOG_TAG, "load " + _adUnitId);
		_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (_destroyed || _listener == null)
				{
					return;
				}
				
				if (_adUnitId == null || _adUnitId.length() == 0)
				{
					_listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
					return;
				}
				
				_ready = true;
				_listener.onInterstitialLoaded(MoPubInterstitial.this);
			}
		});
	}
	
	public boolean isReady()
	{
		return _ready;
	}
	
	/**
	 * @return false if no ad is loaded, so nothing is shown
	 */
	public boolean show()
	{
		if (!_ready || _destroyed)
		{
			return false;
		}
		
		_ready = false;
		Log.i(LOG_TAG, "show " + _adUnitId);
		_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (_destroyed || _listener == null)
				{
					return;
				}
				
				_listener.onInterstitialShown(MoPubInterstitial.this);
				_listener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
		return true;
	}
	
	public void destroy()
	{
		_destroyed = true;
		_ready = false;
		_listener = null;
	}
}
