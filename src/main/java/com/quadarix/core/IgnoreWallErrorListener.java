package com.quadarix.core;

import com.quadarix.core.errors.MIError;

/**
 * Passes wall errors to QuadaRixLoader's ignore handler.
 */
public final class IgnoreWallErrorListener implements OnResultReadyListener {

    @Override
    public void onResultReady(MIError mpError) {
        QuadaRixLoader.ignoreWallError(mpError);
    }
}
