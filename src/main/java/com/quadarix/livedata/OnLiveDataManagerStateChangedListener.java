/*
 * Single-method callback that receives the LiveDataManagerState reported by a state change.
 */
package com.quadarix.livedata;

public interface OnLiveDataManagerStateChangedListener {
    void onLiveDataManagerStateChanged(LiveDataManagerState state);
}
