/*
 * Callback that receives one LiveUpdate together with the MPLiveTopic it belongs to.
 */
package com.quadarix.livedata;

public interface OnReceivedLiveUpdateListener {
    void onLiveUpdateReceived(MPLiveTopic topic, LiveUpdate liveUpdate);
}
