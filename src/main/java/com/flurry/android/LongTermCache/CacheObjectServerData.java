/*
 * Server-copy store whose entries also carry a local id, so an object can be found by its server
 * id or by the local id it had before. Its addKeyValue overload always notifies the observer and
 * replaces any entry with the same key and objectId.
 */
package com.flurry.android.LongTermCache;

import com.flurry.android.caching.ObjectData;

import org.apache.http.NameValuePair;

public class CacheObjectServerData extends CacheContentProvider {
	public String addObjectWithLocalId(ObjectData dataObject, String localId,
			boolean isUser) {
		String objectId = null;
		for (int i = 0; i < dataObject.getKeyValues().size(); i++) {

			String key = ((NameValuePair) dataObject.getKeyValues().get(i)).getName();
			String value = ((NameValuePair) dataObject.getKeyValues().get(i)).getValue();
			// The returned id is the object's own id, read on each pass. With no key/values the
			// loop never runs and null is returned.
			objectId = dataObject.getId();
			if (dataObject.isUser()) {
				addKeyValue(key, value, objectId, localId, null);
			} else {
				addKeyValue(key, value, objectId, localId, dataObject.getCollectionName());
			}
		}

		return objectId;

	}

	public void addKeyValue(String key, String value, String objectId,
			String localId, String collectionName) {
		CacheEntry temp = new CacheEntry(key, value, objectId, localId,
				collectionName);

		if (!entries.contains(temp)) {
			entries.add(temp);
		} else {
			entries.remove(temp);
			entries.add(temp);
		}

		notifyObserver(objectId, key, value);
	}

	@Override
	public ObjectData getObjectById(String ObjectId) {
		ObjectData result = null;
		for (int i = 0; i < entries.size(); i++) {
			// Matches on either id. The rebuilt ObjectData takes the id that was asked for, not
			// the stored objectId.
			if (ObjectId.equals(entries.get(i).objectId)
					|| ObjectId.equals(entries.get(i).localId)) {
				if (result == null)
				{
					if (entries.get(i).isUser())
					{
						result = new ObjectData(ObjectId);
					}
					else
					{
						result = new ObjectData(ObjectId, entries.get(i).collectionName);
					}
				}
				result.addKeyValue(entries.get(i).key, entries.get(i).value);
			}
		}

		return result;
	}
}
