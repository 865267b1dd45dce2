/*
 * Waits for a Wi-Fi or cellular network so a subscriber created while offline can still load its
 * active live data model. Each onAvailable asks LiveDataManager for the model. The reply arrives
 * through onActiveLiveDataReceived, which stores the model on the subscriber, marks live data
 * ready and unregisters the callback.
 */
package com.quadarix.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.concurrent.atomic.AtomicBoolean;

import com.quadarix.livedata.ActiveLiveDataModel;

class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {

    final LiveLocationSubscriber subscriber;

    /**
     * With compareAndSet, only the first reply unregisters the callback, so replies from several
     * network arrivals do not unregister twice.
     */
    private final AtomicBoolean unregistered = new AtomicBoolean(false);

    public NetworkAvailabilityCallback(LiveLocationSubscriber subscriber) {
        super();
        this.subscriber = subscriber;
    }

    public static void onActiveLiveDataReceived(NetworkAvailabilityCallback callback, ActiveLiveDataModel model) {
        callback.handleLiveDataModel(model);
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        subscriber.getLiveDataManager().getActiveLiveData(new DataListenerAdapter(this));
    }

    private void handleLiveDataModel(final ActiveLiveDataModel result) {
        if (QuadaRix.getContext() != null && unregistered.compareAndSet(false, true)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) QuadaRix.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(subscriber.networkCallback);
        }
        subscriber.setLiveDataModel(result);
        subscriber.setLiveDataReady(true);
    }
}
