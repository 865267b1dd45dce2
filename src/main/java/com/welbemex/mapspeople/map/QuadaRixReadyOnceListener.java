package com.welbemex.mapspeople.map;

import com.quadarix.core.QuadaRix;
import com.quadarix.core.OnQuadaRixReadyListener;
import com.quadarix.core.errors.MIError;

import kotlin.Unit;

/**
 * Once QuadaRix is ready without an error, unregisters itself, completes the presenter's job
 * and sets the presenter's state to ready.
 */
public final class QuadaRixReadyOnceListener implements OnQuadaRixReadyListener {
    public final MapComponents presenter;

    public QuadaRixReadyOnceListener(MapComponents presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onQuadaRixReady(MIError e) {
        // An error leaves the listener registered, so a later ready call without an error can
        // still finish.
        if (e == null) {
            // Removed first so it runs its effect once even if ready is reported again.
            QuadaRix.removeOnQuadaRixReadyListener(this);
            // The job completes before the state turns ready.
            presenter.job.complete();
            presenter.stateFlow.setValue(MapComponents.MapInitState.Ready.INSTANCE);
        }
    }
}
