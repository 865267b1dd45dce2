package com.quadarix.core;

/**
 * Callback for changes in QuadaRixState.
 */
public interface OnInternalStateChangedListener {
    void onStateChanged(QuadaRixState state);
}
