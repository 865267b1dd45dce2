/*
 * Forwards every extrusion load error to MapDataLoader's extrusion error reporter and does nothing
 * more.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class ExtrusionErrorListener implements OnResultReadyListener {

    @Override
    public void onResultReady(MIError mpError) {
        MapDataLoader.reportExtrusionError(mpError);
    }
}
