/*
 * Handles a broadcast by asking ConnectivityManager for the active network and logging at warning
 * level, either which of four network types it is or that no connection exists; it keeps no state.
 */
package com.flurry.android.caching.temp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class BroadcastListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means there is no default network, and a network that is still
        // connecting counts as connected.
        boolean isConnected = activeNetwork != null &&
                              activeNetwork.isConnectedOrConnecting();

        if ( isConnected ) {
            // A network type other than these four logs false on every line.
            Log.w("InternetBroadcastListener", "Internet connection:\n" +
                    "WiFi: "+ (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) + "\n" +
                    "Mobile: "+ (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) + "\n" +
                    "WiMax: "+ (activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX) + "\n" +
                    "Ethernet: "+ (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) );
        } else {
            Log.w("InternetBroadcastListener", "No internet connection!");
        }

    }
}
