package com.quadarix.core;

import com.quadarix.core.errors.MIError;

/**
 * Passes extrusion errors to QuadaRixLoader's ignore handler and adds no behaviour of its own.
 */
public final class IgnoreExtrusionErrorListener implements OnResultReadyListener {

    @Override
    public void onResultReady(MIError mpError) {
        QuadaRixLoader.ignoreExtrusionError(mpError);
    }
}
