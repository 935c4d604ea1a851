/*
 * Wraps an AppCloudResponse as a search result: on success it walks the "set" array of the
 * response JSON and builds one AppCloudUser or one AppCloudObject per entry, chosen by the
 * searchUsers flag.
 */
package com.flurry.android;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCloudSearchResponse extends AppCloudResponse {
    private ArrayList<AppCloudObject> objects = new ArrayList<AppCloudObject>();
    private ArrayList<AppCloudUser> users = new ArrayList<AppCloudUser>();
    private Boolean searchUsers = false;

    public AppCloudSearchResponse(AppCloudResponse appCloudResponse, Boolean searchUsers) {
        super(appCloudResponse.b);
        this.searchUsers = searchUsers;
        // parseResults runs only after searchUsers is assigned, since that flag decides which list
        // each entry goes into.
        if (isSuccessful()) {
            parseResults();
        }
    }

    private void parseResults() {
        try {
            if (this.b != null) {
                JSONArray results = this.b.getJSONArray("set");
                if (results != null) {
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject result = results.getJSONObject(i);
                        if (this.searchUsers.booleanValue()) {
                            this.users.add(new AppCloudUser(result));
                        } else {
                            this.objects.add(new AppCloudObject(result));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<AppCloudObject> getObjects() {
        return this.objects;
    }

    public ArrayList<AppCloudUser> getUsers() {
        return this.users;
    }
}
