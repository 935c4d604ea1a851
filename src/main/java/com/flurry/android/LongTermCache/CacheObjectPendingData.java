/*
 * Pending-change store that can drop one entry whose key, value and local id equal the given ones.
 * The comparison is null-safe via TextUtils.equals, only the first match is removed, and entries
 * added through the inherited addKeyValue hold a null local id.
 */
package com.flurry.android.LongTermCache;

import android.text.TextUtils;
import android.util.Log;

public class CacheObjectPendingData extends CacheContentProvider {
	public void removeKeyValue(String key, String value, String LocalId) {
		for (int i = 0; i < size(); i++) {
			if (entries.get(i).key.equals(key)) {
				if (TextUtils.equals(entries.get(i).value, value)) {
					if (TextUtils.equals(entries.get(i).localId, LocalId)) {
						// this entry had not been modified;
						entries.remove(i);
						Log.e("CacheObjectPendingData",
								"removed as not modified (key, value) = ( " + key
										+ " ; " + value + " );");
						break;
					}
				}
			}
		}
	}

}
