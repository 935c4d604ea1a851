/*
 * Callback that receives a finished AppCloudSearchResponse; it may throw.
 */
package com.flurry.android;

public interface AppCloudSearchResponseHandler {
    void handleSearchResponse(AppCloudSearchResponse appCloudSearchResponse) throws Exception;
}
