/*
 * Ready listener that passes its error argument to LiveLocationSubscriber.onDataSetChanged.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class QuadaRixReadyAdapter implements com.quadarix.core.OnQuadaRixReadyListener {
    @Override
    public final void onQuadaRixReady(MIError error) {
        LiveLocationSubscriber.onDataSetChanged(error);
    }
}
