package com.flurry.android.LongTermCache;

import com.flurry.android.caching.ObjectData;

public class CacheObjectValidator {

	public static boolean isValid(ObjectData dataObject) {

		boolean result = false;

		return result;
	}
}
