/*
 * Reports whether the device has a connected network by asking the system ConnectivityManager for
 * its active network.
 */
package com.fenvetro.baseassistant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Utils {
    /**
     * True when the device has a connected network, false otherwise.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, so the null check turns
        // that case into false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
