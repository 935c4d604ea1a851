/*
 * Decides whether a cached ObjectData may be returned; the get task treats false as not found.
 */
package com.flurry.android.LongTermCache;

import com.flurry.android.caching.ObjectData;

public class CacheObjectValidator {

	public static boolean isValid(ObjectData dataObject) {

		return false;
	}
}
