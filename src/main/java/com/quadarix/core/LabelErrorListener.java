/*
 * Forwards every label load error to MapDataLoader's label error reporter and does nothing more.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class LabelErrorListener implements OnResultReadyListener {

    @Override
    public void onResultReady(MIError mpError) {
        MapDataLoader.reportLabelError(mpError);
    }
}
