/*
 * Sends each result error to one of two static handlers: kind 0 goes to QuadaRixInternal, and any
 * other kind goes to the QuadaRixLoader handler.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

public final class ResultReadyForwarder implements OnResultReadyListener {
    public final int kind;

    public ResultReadyForwarder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResultReady(MIError error) {
        switch (this.kind) {
            case 0:
                QuadaRixInternal.onResultReceived(error);
                return;
            default:
                QuadaRixLoader.onLoaderResult(error);
                return;
        }
    }
}
