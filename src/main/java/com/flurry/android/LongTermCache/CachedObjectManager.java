/*
 * Runs every cache operation as a task on one single-thread executor, so tasks run one at a time
 * in submission order and never on the caller's thread. Create, update and delete tasks write to
 * or consult the pending store held by CacheSyncManager. They answer the handler at once with a
 * canned local-cache JSON response, then register the object id as dirty with a per-operation
 * integer code. The get task reads the pending store before the server store, and the two add
 * tasks write server data without any handler.
 */
package com.flurry.android.LongTermCache;

import android.util.Log;

import com.flurry.android.AppCloudObject;
import com.flurry.android.AppCloudResponse;
import com.flurry.android.AppCloudResponseHandler;
import com.flurry.android.AppCloudUser;
import com.flurry.android.caching.ObjectData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedObjectManager {

	/**
	 * Canned response bodies. Their keys are unquoted, which the org.json JSONObject parser
	 * accepts.
	 */
	public static String ValueFromCacheString = "{code:\"200\",note:\"Value from cache.\"}";
	public static String CREATE_IN_CACHE_MESSEGE = "Created in local cache.";
	public static String CreatedInLocalCacheString = "{code:\"200\",note:\""+CREATE_IN_CACHE_MESSEGE+"\"}";
	public static String UpdatedInLocalCacheString = "{code:\"200\",note:\"Updated in local cache.\"}";
	public static String DeletedFromLocalCacheString = "{code:\"200\",note:\"Deleted from local cache.\"}";
	public static String ObjectDeletedErrorString = "{code:\"400\",note:\"Object is already deleted, new one has to be created.\"}";

	/**
	 * Created once per manager. With a single worker thread, these tasks touch the stores one at a
	 * time.
	 */
	private ExecutorService executor = null;

	public CachedObjectManager() {
		executor = Executors.newSingleThreadExecutor();
	}

	public void createObject(ObjectData dataObject,
			AppCloudResponseHandler handler) {
		executor.execute(new CreateObjectTask(dataObject, handler));
	}

	public void updateObject(ObjectData dataObject,
			AppCloudResponseHandler handler) {
		executor.execute(new UpdateObjectTask(dataObject, handler));
	}

	public void deleteFromCache(ObjectData dataObject,
			AppCloudResponseHandler handler) {
		executor.execute(new DeleteObjectTask(dataObject, handler));
	}

	public void getObjectFromCache(ObjectData dataObject,
			AppCloudResponseHandler handler) {
		executor.execute(new GetObjectTask(dataObject, handler));
	}

	public void addNewObjectToCache(ObjectData dataObject) {
		executor.execute(new AddObjectTask(dataObject));
	}

	public void addNewKeyValueToCache(String key, String value, String objectId,
			String collectionName) {
		executor.execute(new AddKeyValueTask(key, value, objectId,
				collectionName));
	}

	final class CreateObjectTask implements Runnable {

		private ObjectData data = null;
		private AppCloudResponseHandler handler = null;

		public CreateObjectTask(ObjectData dataObject,
				AppCloudResponseHandler handler) {
			this.data = dataObject;
			this.handler = handler;
		}

		@Override
		public final void run() {
			// addObject returns a generated UUID when the object has no id, and that id is the one
			// given to the handler and marked dirty.
			String tempID = CacheSyncManager.getPendingData().addObject(data);
			Log.i("CachedObjectManager", "temp ID is = " + tempID);
			JSONObject localCache = null;
			try {
				localCache = new JSONObject(CreatedInLocalCacheString);
				AppCloudResponse response = new AppCloudResponse(localCache);
				AppCloudObject localObject = AppCloudObject.create(data.getCollectionName());
				localObject.set_id(tempID);
				response.setObject(localObject);
				
				// Any exception from parsing or from the handler is caught and printed, so
				// registerDirtyObject below still runs.
				handler.handleResponse(response);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			CacheSyncManager.registerDirtyObject(tempID, handler, 1);
		}
	}

	final class UpdateObjectTask implements Runnable {

		private ObjectData data = null;
		private AppCloudResponseHandler handler;

		public UpdateObjectTask(ObjectData dataObject,
				AppCloudResponseHandler handler) {
			this.data = dataObject;
			this.handler = handler;
		}

		@Override
		public final void run() {
			CacheSyncManager.getPendingData().updateObject(data);

			JSONObject localCache = null;
			try {
				localCache = new JSONObject(UpdatedInLocalCacheString);
				AppCloudResponse response = new AppCloudResponse(localCache);
				handler.handleResponse(response);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Uses the caller's id as given. updateObject has already written entries under that
			// id, adding any key the pending store did not have.
			CacheSyncManager.registerDirtyObject(data.getId(),
					handler, 4);
		}
	}

	final class DeleteObjectTask implements Runnable {

		private ObjectData data = null;
		private AppCloudResponseHandler handler = null;

		public DeleteObjectTask(ObjectData dataObject,
				AppCloudResponseHandler handler) {
			this.data = dataObject;
			this.handler = handler;
		}

		@Override
		public final void run() {
			// Neither store is changed here; the delete is only recorded through
			// registerDirtyObject after the handler is answered.
			Log.i("CachedObjectManager", "Object marked to be deleted");

			JSONObject localCache = null;
			try {
				localCache = new JSONObject(DeletedFromLocalCacheString);
				AppCloudResponse response = new AppCloudResponse(localCache);
				handler.handleResponse(response);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			CacheSyncManager.registerDirtyObject(data.getId(),
					handler, 2);
		}
	}

	final class GetObjectTask implements Runnable {

		private ObjectData data = null;
		private AppCloudResponseHandler handler = null;

		public GetObjectTask(ObjectData dataObject,
				AppCloudResponseHandler handler) {
			this.data = dataObject;
			this.handler = handler;
		}

		@Override
		public final void run() {

			ObjectData foundObject = null;

			// Pending data wins over server data. The server store is searched only when no
			// pending entry has the id, and it also matches local ids.
			if (CacheSyncManager.getPendingData().hasObject(data.getId())) {
				foundObject = CacheSyncManager.getPendingData().getObjectById(
						data.getId());
				if (!CacheObjectValidator.isValid(foundObject)) {
					foundObject = null;
				}
			} else if (CacheSyncManager.getServerData().hasObject(data.getId())) {
				foundObject = CacheSyncManager.getServerData().getObjectById(
						data.getId());
				if (!CacheObjectValidator.isValid(foundObject)) {
					foundObject = null;
				}
			}

			// A deleted object gets the error response even when an entry was found, so this check
			// overrides the lookup.
			boolean deleted = CacheSyncManager.checkIfDeleted(data.getId());
		
			if (deleted) {
				JSONObject localCache = null;
				try {
					localCache = new JSONObject(ObjectDeletedErrorString);
					AppCloudResponse response = new AppCloudResponse(localCache);
					try {
						handler.handleResponse(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else if (foundObject == null) {
				try {
					// No match, or a match rejected by the validator, is reported as a null
					// response.
					handler.handleResponse(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				JSONObject localCache = null;
				try {
					localCache = new JSONObject(ValueFromCacheString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppCloudResponse response = new AppCloudResponse(localCache);
				
				// The request's isUser value decides whether the found key/values become an
				// AppCloudUser or an AppCloudObject of the found collection.
				if (data.isUser()) {
				AppCloudUser user = new AppCloudUser();
				for (int i = 0; i < foundObject.getKeyValues().size(); i++) {
					user.set(((NameValuePair) foundObject.getKeyValues().get(i)).getName(), ((NameValuePair) foundObject.getKeyValues().get(i)).getValue());
				}
				user.set_id(foundObject.getId());
				
				response.setUser(user);
				} else {
					AppCloudObject object = AppCloudObject.create(foundObject.getCollectionName());
					object.set_id(foundObject.getId());
					
					for (int i = 0; i < foundObject.getKeyValues().size(); i++) {
						object.set(((NameValuePair) foundObject.getKeyValues().get(i)).getName(), ((NameValuePair) foundObject.getKeyValues().get(i)).getValue());
					}
					
					response.setObject(object);
				}
				try {
					handler.handleResponse(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	final class AddObjectTask implements Runnable {

		private ObjectData data = null;

		public AddObjectTask(ObjectData dataObject) {
			this.data = dataObject;
		}

		@Override
		public final void run() {
			// Goes through the inherited addObject, so entries get a null local id and a UUID when
			// the object has no id; the returned id is dropped.
			CacheSyncManager.getServerData().addObject(data);
		}
	}

	final class AddKeyValueTask implements Runnable {

		private String key = "";
		private String value = "";
		private String objectId = "";
		private String collectionName = "";

		public AddKeyValueTask(String key, String value, String objectId,
				String collectionName) {
			this.key = key;
			this.value = value;
			this.objectId = objectId;
			this.collectionName = collectionName;
		}

		@Override
		public final void run() {
			// Resolves to the inherited four-argument addKeyValue, which stores a null local id
			// and notifies only on new or changed values.
			CacheSyncManager.getServerData().addKeyValue(key, value, objectId,
					collectionName);
		}
	}
}
