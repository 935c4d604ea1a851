package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Chartboost's old shared-instance SDK (interstitial ads; the SDK is not available
 * here). It keeps the app id and the activity it is attached to. It never shows an ad, so it never
 * takes a back press.
 */
public class Chartboost
{
	private static final String LOG_TAG = "Chartboost";
	
	private static Chartboost _shared;
	
	private String _appId;
	private String _appSignature;
	private Activity _activity;
	
	private Chartboost()
	{
	}
	
	public static synchronized Chartboost sharedChartboost()
	{
		if (_shared == null)
		{
			_shared = new Chartboost();
		}
		return _shared;
	}
	
	/**
	 * @param delegate the SDK's callback object; the game passes null
	 */
	public void onCreate(Activity activity, String appId, String appSignature, Object delegate)
	{
		_activity = activity;
		_appId = appId;
		_appSignature = appSignature;
		Log.i(LOG_TAG, "created for " + appId);
	}
	
	public void onStart(Activity activity)
	{
		_activity = activity;
	}
	
	public void onStop(Activity activity)
	{
		Log.i(LOG_TAG, "stopped");
	}
	
	public void onDestroy(Activity activity)
	{
		if (_activity == activity)
		{
			_activity = null;
		}
	}
	
	/**
	 * @return true if an ad took the back press; always false, as no ad is ever shown here
	 */
	public boolean onBackPressed()
	{
		return false;
	}
}
