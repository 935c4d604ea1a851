package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Tapjoy's pre-10 TapjoyConnect (the offer wall SDK; not available here).
 * requestTapjoyConnect keeps the context and app id in the shared instance; showOffers opens the
 * SDK's offer wall activity with an intent from that context.
 */
public class TapjoyConnect
{
	private static final String LOG_TAG = "TapjoyConnect";
	
	/**
	 * The SDK's offer wall activity.
	 */
	public static final String OFFERS_ACTIVITY = "com.tapjoy.TJCOffersWebView";
	
	public static final String EXTRA_APP_ID = "com.tapjoy.APP_ID";
	
	private static TapjoyConnect _instance;
	
	private final Context _context;
	private final String _appId;
	
	private TapjoyConnect(Context context, String appId)
	{
		_context = context;
		_appId = appId;
	}
	
	public static synchronized void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		_instance = new TapjoyConnect(context, appId);
		TapjoyLog.i(LOG_TAG, "connect requested for " + appId);
	}
	
	/**
	 * @return null until requestTapjoyConnect has been called
	 */
	public static synchronized TapjoyConnect getTapjoyConnectInstance()
	{
		return _instance;
	}
	
	public void showOffers()
	{
		Intent intent = new Intent();
		intent.setClassName(_context, OFFERS_ACTIVITY);
		intent.putExtra(EXTRA_APP_ID, _appId);
		if (!(_context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		TapjoyLog.i(LOG_TAG, "show offers");
		_context.startActivity(intent);
	}
}
