/*
 * Forwards every building load error to MapDataLoader's building error reporter and does nothing
 * more.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class BuildingErrorListener implements OnResultReadyListener {

    @Override
    public void onResultReady(MIError mpError) {
        MapDataLoader.reportBuildingError(mpError);
    }
}
