package com.tapjoy;

import android.util.Log;

/**
 * Stand-in for Tapjoy's TapjoyLog (the SDK's log switch; the SDK is not available here).
 * TapjoyConnect logs only while logging is enabled.
 */
public class TapjoyLog
{
	private static boolean _enabled = false;
	
	public static void enableLogging(boolean enable)
	{
		_enabled = enable;
	}
	
	static void i(String tag, String msg)
	{
		if (_enabled)
		{
			Log.i(tag, msg);
		}
	}
}
