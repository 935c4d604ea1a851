/*
 * Contract for a stored record with an id and key/value fields. The getters return values
 * directly, while delete, fetch, save and the increment and decrement overloads return nothing,
 * report through the AppCloudResponseHandler they are given, and may throw.
 */
package com.flurry.android;

import java.util.Vector;

import org.apache.http.NameValuePair;

public interface AppCloudCoreObject {
    String get(String key);

    float getFloat(String key);

    int getInt(String key);

    String get_id();

    void set_id(String id);

    void deleteWithCompletionHandler(AppCloudResponseHandler appCloudResponseHandler) throws Exception;

    void decrement(String key, float amount, AppCloudResponseHandler appCloudResponseHandler) throws Exception;

    void decrement(String key, int amount, AppCloudResponseHandler appCloudResponseHandler) throws Exception;

    void increment(String key, float amount, AppCloudResponseHandler appCloudResponseHandler) throws Exception;

    void increment(String key, int amount, AppCloudResponseHandler appCloudResponseHandler) throws Exception;

    Vector<NameValuePair> getKeyValues();

    void getWithCompletionHandler(AppCloudResponseHandler appCloudResponseHandler) throws Exception;

    void saveOrCreateWithCompletionHandler(AppCloudResponseHandler appCloudResponseHandler) throws Exception;
}
