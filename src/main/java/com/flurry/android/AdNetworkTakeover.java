/*
 * Base for takeover launchers backed by an outside ad network. It reads the app's manifest
 * meta-data once at construction so subclasses can pull their network settings from it, and turns
 * network callbacks into reporting. Each callback reports a named event through notifyEvent, which
 * logs it against the ad log and, when an ad unit is present, dispatches an Event with frame index
 * 0 to the module. The unfilled, shown and closed callbacks first tell the takeover listener, if
 * one is set.
 */
package com.flurry.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public abstract class AdNetworkTakeover extends TakeoverAdLauncher {
    private static final String TAG;
    private final Bundle metaData;

    static {
        TAG = AdNetworkTakeover.class.getSimpleName();
    }

    public AdNetworkTakeover(Context context, FlurryAds module, AdUnityAdLog log, AdUnit unit) {
        super(context, module, log, unit);
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Cannot find manifest for app");
        }
        // Falls back to Bundle.EMPTY when the package lookup fails or the app declares no
        // meta-data, so getMetaData never returns null and subclass lookups just get defaults.
        this.metaData = ai != null && ai.metaData != null ? ai.metaData : Bundle.EMPTY;
    }

    public Bundle getMetaData() {
        return this.metaData;
    }

    public void onAdFilled(Map<String, String> params) {
        this.notifyEvent("filled", params);
    }

    public void onAdUnFilled(Map<String, String> params) {
        TakeoverAdLauncher.OnTakeoverAdListener listener = this.getOnTakeoverAdListener();
        if(listener != null) {
            listener.onTakeoverAdFailed(this);
        }

        this.notifyEvent("unfilled", params);
    }

    public void onAdShown(Map<String, String> params) {
        TakeoverAdLauncher.OnTakeoverAdListener listener = this.getOnTakeoverAdListener();
        if(listener != null) {
            listener.onTakeoverAdShown(this);
        }

        this.notifyEvent("rendered", params);
    }

    public void onAdClicked(Map<String, String> params) {
        this.notifyEvent("clicked", params);
    }

    public void onAdClosed(Map<String, String> params) {
        TakeoverAdLauncher.OnTakeoverAdListener listener = this.getOnTakeoverAdListener();
        if(listener != null) {
            listener.onTakeoverAdDismissed(this);
        }

        this.notifyEvent("adClosed", params);
    }

    private void notifyEvent(String name, Map<String, String> params) {
        // Logged even without an ad unit; only the Event dispatch below needs one.
        this.getPlatformModule().a(this.getAdLog(), name, true, params);
        if(this.getAdUnit() != null) {
            this.getPlatformModule().onEvent(new Event(name, params, this.getContext(), this.getAdUnit(), this.getAdLog(), 0), this.getPlatformModule(), 0);
        }

    }
}
