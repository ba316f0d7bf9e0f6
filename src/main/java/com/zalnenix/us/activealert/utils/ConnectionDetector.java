/*
 * Checks whether the device has a connected network, either quietly or with the app's
 * no-connection dialog shown when it has none. The dialog check calls the quiet one, so both read
 * the same state.
 */
package com.zalnenix.us.activealert.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnenix.us.activealert.api.ApiUtils;

/**
 * Checks the network. The screen variant shows the no-connection dialog when offline; the adapter
 * variant only answers.
 */
public class ConnectionDetector {

    private final Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    /**
     * The check itself uses the context given to the constructor, not the activity. The activity
     * only hosts the dialog that ApiUtils shows when the answer is false.
     */
    public boolean isConnectingToInternet(Activity activity) {
        boolean connected = isConnectingToInternetAdapter(_context);
        if (!connected) {
            ApiUtils.showAlertProblemConnexion(activity);
        }
        return connected;
    }

    public boolean isConnectingToInternetAdapter(Context context) {
        // A null active network means no network at all, and it gives false the same as a network
        // that is not connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
