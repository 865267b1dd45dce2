package com.quadarix.core;

import com.quadarix.core.errors.MIError;

/**
 * Passes category errors to QuadaRixLoader's ignore handler.
 */
public final class IgnoreCategoryErrorListener implements OnResultReadyListener {

    @Override
    public void onResultReady(MIError mpError) {
        QuadaRixLoader.ignoreCategoryError(mpError);
    }
}
