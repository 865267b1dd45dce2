/*
 * Reports whether the device has a usable network connection. A process-wide switch, when off,
 * makes every check report offline without touching the system. The check needs a context and
 * falls back to QuadaRix.getContext when none is passed; any failure during the check is logged
 * and treated as offline.
 */
package com.quadarix.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.Nullable;

@SuppressLint( "MissingPermission" )
abstract class NetworkAvailability {

    final static String TAG = "s3";

    // Whether data downloads are allowed; isOnline() reports false when they are not.
    private static boolean allowedToDownload = true;

    public static boolean isOnline( @Nullable Context context ) {

        if ( !allowedToDownload ) {
            MPDebugLog.LogD( TAG, "\nisOnline(): online check invoked but denied because QuadaRix.sIsAllowedToDownloadData is set to FALSE\n" );
            return false;
        }

        try {
            Context c = context != null ? context : QuadaRix.getContext();

            if ( c != null ) {
                ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService( Context.CONNECTIVITY_SERVICE );

                // No active network, or no capabilities reported for it, means offline.
                Network network = connectivityManager.getActiveNetwork();
                if ( network == null ) {
                    return false;
                }

                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities( network );
                if ( networkCapabilities == null ) {
                    return false;
                }
                // Only Wi-Fi, cellular, Ethernet and Bluetooth transports count. This tests the
                // transport type only, not whether the network reaches the internet.
                return networkCapabilities.hasTransport( NetworkCapabilities.TRANSPORT_WIFI ) ||
                        networkCapabilities.hasTransport( NetworkCapabilities.TRANSPORT_CELLULAR ) ||
                        networkCapabilities.hasTransport( NetworkCapabilities.TRANSPORT_ETHERNET ) ||
                        networkCapabilities.hasTransport( NetworkCapabilities.TRANSPORT_BLUETOOTH );

            }

        }
        catch ( Exception e ) {
            // For example, a SecurityException from the connectivity service ends up here and is
            // reported as offline.
            MPDebugLog.LogE( TAG, "Failed network availability checking!" );
        }
        return false;
    }

    public static boolean isOnline() {
        return isOnline( null );
    }

    public static void setAllowedToDownload( boolean value ) {
        //  Checked first in isOnline(), so no network check is made while downloading is not allowed.
        allowedToDownload = value;
    }

    public static boolean isAllowedToDownload() {
        return allowedToDownload;
    }
}
