package com.quadarix.core;

import com.quadarix.core.errors.MIError;

/**
 * Passes building errors to QuadaRixLoader's ignore handler.
 */
public final class IgnoreBuildingErrorListener implements OnResultReadyListener {

    @Override
    public void onResultReady(MIError mpError) {
        QuadaRixLoader.ignoreBuildingError(mpError);
    }
}
