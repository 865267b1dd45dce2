/*
 * Receives the outcome of content synchronization. When the error is non-null it logs its message
 * through LayerUtils.logSecondary against the presenter; a success does nothing.
 */
package com.welbemex.mapspeople.map;

import com.quadarix.core.OnSyncDataReadyListener;
import com.quadarix.core.errors.MIError;

import logging.LayerUtils;

/**
 * Logs an error when synchronizing the QuadaRix content has failed.
 */
public final class SyncDataReadyListener implements OnSyncDataReadyListener {
    public final MapComponents presenter;

    public SyncDataReadyListener(MapComponents presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSyncReady(MIError e) {
        String message;
        // A null error means success, so nothing is logged and no state changes.
        if (e != null) {
            message = "Failed to synchronize content: " + e.message;
            LayerUtils.logSecondary(presenter, message);
        }
    }
}
