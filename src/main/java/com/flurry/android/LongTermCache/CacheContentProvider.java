/*
 * Stores cached objects as a flat list of key/value entries. An object is every entry that shares
 * one objectId, and an entry with an empty collection name marks a user object. Writers split an
 * ObjectData into entries through addObject, addKeyValue or updateObject, and readers rebuild an
 * ObjectData from all matching entries in list order. Entries count as equal when key and objectId
 * match, so the list's contains and remove treat a repeated key on one object as a replacement.
 * Adds and updates report changes through the shared observer manager, and the list itself has no
 * locking.
 */
package com.flurry.android.LongTermCache;

import android.text.TextUtils;

import com.flurry.android.FlurryAppCloud;
import com.flurry.android.caching.ObjectData;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.NameValuePair;

public class CacheContentProvider {

	/**
	 * Entries of all objects, interleaved in insertion order; subclasses read and edit this list
	 * directly.
	 */
	ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();

	public int size() {
		return entries.size();
	}

	public boolean hasObject(String ObjectId) {
		boolean result = false;
		for (int i = 0; i < entries.size(); i++) {
			if (ObjectId.equals(entries.get(i).objectId)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public boolean isUserObject(String ObjectId) {
		boolean result = false;
		for (int i = 0; i < entries.size(); i++) {
			if (ObjectId.equals(entries.get(i).objectId)) {
				result = entries.get(i).isUser();
				break;
			}
		}
		return result;
	}
	
	/**
	 * The first matching entry decides whether the result is a user ObjectData or one carrying a
	 * collection name; later matches only add their key/value. Returns null when no entry has the
	 * id.
	 */
	public ObjectData getObjectById(String ObjectId) {
		ObjectData result = null;
		for (int i = 0; i < entries.size(); i++) {
			if (ObjectId.equals(entries.get(i).objectId)) {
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

	public String Print() {
		String result = "";
		for (int i = 0; i < size(); i++) {
			result += "( " + entries.get(i).key + " ; "
					+ entries.get(i).value + " ; "
					+ entries.get(i).objectId + " ; "
					+ entries.get(i).collectionName + " )\n";
		}

		return result;
	}

	public ObjectData removeObjectById(String ObjectId) {
		ObjectData result = null;
		for (int i = 0; i < entries.size(); i++) {
			if (ObjectId.equals(entries.get(i).objectId)) {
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
				entries.remove(i);
				// Stepping back after a removal keeps the next entry from being skipped: with
				// [A:x, A:y, B:z] and id A, removing index 0 shifts A:y into index 0, and i--
				// makes the loop check index 0 again.
				i--;
			}
		}
		return result;
	}

	public boolean hasKey(String key) {
		boolean result = false;
		for (int i = 0; i < entries.size(); i++) {
			if (key.equals(entries.get(i).key)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the value of the first entry with this key, whatever object it belongs to, or an
	 * empty string when none matches.
	 */
	public String getValueByKey(String key) {
		for (int i = 0; i < entries.size(); i++) {
			if (key.equals(entries.get(i).key)) {
				return entries.get(i).value;
			}
		}

		return "";
	}

	/**
	 * One key/value pair of one object. localId is set only through the server-data subclass, and
	 * equality ignores value, localId and collectionName.
	 */
	final class CacheEntry {
		CacheEntry(String Key, String Value, String ObjectId, String LocalId,
				String CollectionName) {
			key = Key;
			value = Value;
			objectId = ObjectId;
			localId = LocalId;
			collectionName = CollectionName;
		}
		
		public final boolean isUser() {
			
			if (TextUtils.isEmpty(collectionName)) {
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		public final boolean equals(Object o) {
	        if (o == this) {
                return true;
            }

	        if (o == null || this.getClass() != o.getClass()) {
	            return false;
	        }
	        
	        CacheEntry that = (CacheEntry) o;
			return that.key.equals(this.key) && that.objectId.equals(this.objectId);
		}
		
		@Override
		public final int hashCode() {
            // Hashes exactly the two fields that equals compares, so equal entries always hash
            // alike.
            int result = 36;
            result = 36 * result + key.hashCode();
            result = 36 * result + objectId.hashCode();
			return (result);
		}

		String key;
		String value;
		String objectId;
		String localId;
		String collectionName = null;
	}

	/**
	 * Uses a fresh random UUID when the object has no id and returns the id it used, which callers
	 * hand out as a temporary id. User objects are stored with a null collection name so that
	 * their entries report isUser.
	 */
	public String addObject(ObjectData dataObject) {
		String objectId = "";
		if (TextUtils.isEmpty(dataObject.getId())) {
			objectId = UUID.randomUUID().toString();
		} else {
			objectId = dataObject.getId();
		}
		for (int i = 0; i < dataObject.getKeyValues().size(); i++) {

			String key = ((NameValuePair) dataObject.getKeyValues().get(i)).getName();
			String value = ((NameValuePair) dataObject.getKeyValues().get(i)).getValue();

			if (dataObject.isUser()) {
				addKeyValue(key, value, objectId, null);
			} else {
				addKeyValue(key, value, objectId, dataObject.getCollectionName());
			}
		}
		return objectId;
	}

	public void addKeyValue(String key, String value, String objectId,
			String collectionName) {

		CacheEntry temp = new CacheEntry(key, value, objectId, null,
				collectionName);

		// A key that is new for this object is appended and reported. An existing key is reported
		// only if its value changes, and is then replaced by removing the old entry and appending
		// the new one, which moves it to the end of the list.
		if (!entries.contains(temp)) {
			entries.add(temp);
			notifyObserver(objectId, key, value);
		} else {

			for (int i = 0; i < entries.size(); i++) {

				if (entries.get(i).equals(temp)) {
					if (!entries.get(i).value.equals(value)) {
						notifyObserver(objectId, key, value);
					}
				}
			}

			entries.remove(temp);
			entries.add(temp);
		}
	}

	public void updateObject(ObjectData data) {
		for (int i = 0; i < data.getKeyValues().size(); i++) {

			String key = ((NameValuePair) data.getKeyValues().get(i)).getName();
			String value = ((NameValuePair) data.getKeyValues().get(i)).getValue();

			if (data.isUser()) {
				updateKeyValue(key, value, data.getId(), null);
			} else {
				updateKeyValue(key, value, data.getId(), data.getCollectionName());
			}

		}
	}

	/**
	 * Unlike addKeyValue, this notifies on every call, even when the value is unchanged. It edits
	 * the first matching entry in place, so that entry keeps its list position and its collection
	 * name.
	 */
	private void updateKeyValue(String key, String value, String objectId,
			String collectionName) {

		notifyObserver(objectId, key, value);

		boolean containKeyValue = false;
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).key.equals(key)) {
				if (entries.get(i).objectId.equals(objectId)) {
					entries.get(i).value = value;
					containKeyValue = true;
					break;
				}
			}
		}

		if (!containKeyValue) {
			CacheEntry temp = new CacheEntry(key, value, objectId, null,
					collectionName);
			entries.add(temp);
		}
	}

	protected void notifyObserver(String objectId, String key, String value) {
		FlurryAppCloud.getObserverManager().notify(objectId, key, value);
	}
}
