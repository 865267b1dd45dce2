package com.welbemex.mapspeople.map;

import com.quadarix.core.QuadaRix;
import com.quadarix.core.OnQuadaRixReadyListener;
import com.quadarix.core.errors.MIError;

import logging.LayerUtils;

/**
 * Called when QuadaRix is ready. Without an error it starts synchronizing the content; with an
 * error it logs the error and sets the presenter's state to an error state holding it.
 */
public final class QuadaRixReadyErrorListener implements OnQuadaRixReadyListener {
    public final MapComponents presenter;

    public QuadaRixReadyErrorListener(MapComponents presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onQuadaRixReady(MIError e) {
        MapComponents presenter = this.presenter;
        // On error the content is never synchronized; the state becomes an error holding the
        // MIError.
        if (e != null) {
            int code = e.code;
            int status = e.status;
            String message = e.message;
            // Code, status and message are logged together so one line describes the failure.
            LayerUtils.logSecondary(presenter, "Error loading QuadaRix, code: " + code + ", status: " + status + ", message: " + message);
            presenter.stateFlow.setValue(new MapComponents.MapInitState.Error(e));
        } else {
            // Synchronizing starts only after QuadaRix reports ready with no error.
            QuadaRix.synchronizeContent(new SyncDataReadyListener(presenter));
        }
    }

}
