package com.belrofen.OfficeJerk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UDIDUtil
{
	private static final String LOG_TAG = "UDIDUtil";
	private static final String UDID_KEY = "udid";

	/**
	 * The id of this install: a random UUID made on the first call and kept in the activity's
	 * preferences, so it stays the same until the app's data is cleared.
	 */
	public static String getUDIDNew(Activity activity)
	{
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		String udid = preferences.getString(UDID_KEY, null);
		if (udid == null)
		{
			udid = UUID.randomUUID().toString();
			preferences.edit().putString(UDID_KEY, udid).commit();
			Trace.i(LOG_TAG, "Created new UDID " + udid);
		}
		return udid;
	}
}
