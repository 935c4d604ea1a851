package com.belrofen.flap.util;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the FLAP framework's FLAPUtil (the maker's purchase framework, not available
 * here). It keeps the root activity and the store settings the game passes in. It checks no key:
 * nothing in this stand-in verifies a purchase signature.
 */
public class FLAPUtil
{
	private static final String LOG_TAG = "FLAPUtil";
	
	private static Activity _rootActivity;
	private static String _appId;
	private static String _platform;
	private static String _publicKey;
	
	public static void setRootActivity(Activity activity)
	{
		_rootActivity = activity;
	}
	
	/**
	 * @param appId the application id the store knows the game by
	 * @param platform the store's short name
	 * @param publicKey the store's base64 public key, or null
	 */
	public static void overrideAppID(String appId, String platform, String publicKey)
	{
		_appId = appId;
		_platform = platform;
		_publicKey = publicKey;
		Log.i(LOG_TAG, "app id " + appId + " on " + platform + (publicKey == null ? " without" : " with") + " a public key");
	}
}
