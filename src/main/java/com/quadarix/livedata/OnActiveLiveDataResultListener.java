/*
 * Single-method callback, so it can be given as a lambda, that receives the fetched active
 * live-data model.
 */
package com.quadarix.livedata;

import androidx.annotation.Nullable;

/**
 * Told with the live-data domains that are active for the solution, or null when they could not
 * be fetched.
 */
public interface OnActiveLiveDataResultListener {
    void onDataReceived(@Nullable ActiveLiveDataModel model);
}
