/*
 * Keeps one ObserverItem per user or object key and forwards registration, notification, removal
 * and auto-sync changes to it. The map is created once in the constructor, and this class does no
 * locking. An item appears on first registration or when auto-sync is enabled. It leaves the map
 * only through removeObserversForObject or removeAllObservers.
 */
package com.flurry.android;

import java.util.HashMap;

public class ObserverManager {
	
	private HashMap<String, ObserverItem> observerItems;
	
	public ObserverManager(){
		observerItems = new HashMap<String, ObserverItem>();
	}

	/**
	 * An existing item for this user simply gains the handler; it keeps however it was first
	 * constructed.
	 */
	public void addObserverForUserKey(String _authuser, String _key, AppCloudValueUpdateHandler handler){
		if(observerItems.containsKey(_authuser)){
			observerItems.get(_authuser).addObserverForKey(_key, handler);
		} else { 
			ObserverItem observer = new ObserverItem(_authuser);
			observer.addObserverForKey(_key, handler);
			observerItems.put(_authuser, observer);
		}	
	}
	
	/**
	 * Shares the map with user registrations, so an object id equal to a user name reuses that
	 * item, and _cat matters only when the item is first created.
	 */
	public void addObserverForObjectKey(String _object, String _cat, String _key, AppCloudValueUpdateHandler handler){
		if(observerItems.containsKey(_object)){
			observerItems.get(_object).addObserverForKey(_key, handler);
		} else { 
			ObserverItem observer = new ObserverItem(_object, _cat);
			observer.addObserverForKey(_key, handler);
			observerItems.put(_object, observer);
		}	
	}
	
	/**
	 * Values for objects with no item are dropped silently; the item decides which key observers
	 * to call.
	 */
	public void notify(String _object, String _key, String _val){
		if(observerItems.containsKey(_object)){	
			observerItems.get(_object).checkKeyForObservement(_key, _val);
		}
	}
	
	/**
	 * Drops the whole item, including its auto-sync flag; returns false when the object was
	 * unknown.
	 */
	public boolean removeObserversForObject(String _object){
		boolean result = false;
		if(!observerItems.containsKey(_object)){
			result = false;
		} else {
			observerItems.remove(_object);
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns false for an unknown object, otherwise the item's own result; this method never
	 * removes the item from the map.
	 */
	public boolean removeObserverForKey(String _object, String _key){
		boolean result = false;
		if(!observerItems.containsKey(_object)){
			result = false;
		} else {
			result = observerItems.get(_object).removeObserverForKey(_key);
		}
		return result;
	}
	
	public boolean removeObserver(String _object, AppCloudValueUpdateHandler handler){
		boolean result = false;
		if(!observerItems.containsKey(_object)){
			result = false;
		} else {
			result = observerItems.get(_object).removeObserver(handler);
		}
		return result;
	}
	
	public void removeAllObservers(){
		observerItems.clear();
	}
	
	public int size(){
		return observerItems.size();
	}
	
	
	/**
	 * Creates a bare item through the single-argument constructor when none exists, so this always
	 * returns true.
	 */
	public boolean enableAutoSync(String _object){
		if(!observerItems.containsKey(_object)){
			ObserverItem item = new ObserverItem(_object);
			observerItems.put(_object, item);
		} 
		observerItems.get(_object).enableAutoSync();
		return true;
	}
	
	public boolean disableAutoSync(String _object){
		boolean result;
		if(!observerItems.containsKey(_object)){
			result = false;
		} else {
			result = true;
			observerItems.get(_object).disableAutoSync();
		}
		return result;
	}

	public boolean containsObserver(String _object){
		return observerItems.containsKey(_object);
	}
	
	/**
	 * Objects with no item count as disabled.
	 */
	public boolean isAutoSyncEnabled(String _object){
		if(!observerItems.containsKey(_object)){
			return false;
		} else {
			return observerItems.get(_object).isAutoSyncEnabled();
		}
	}
	
}
