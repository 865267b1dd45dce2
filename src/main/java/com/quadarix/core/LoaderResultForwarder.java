package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Kinds 0 and 1 retry loader steps and expect a QuadaRixLoader and a CountDownLatch; any other
 * kind expects an ArrayList first and a QuadaRixInternal second.
 */
public final class LoaderResultForwarder implements OnResultReadyListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public LoaderResultForwarder(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onResultReady(MIError error) {
        switch (this.kind) {
            default: {
                QuadaRixInternal.onArrayListResult((ArrayList)this.first, (QuadaRixInternal)this.second, error);
                break;
            }
            case 1: {
                QuadaRixLoader.retryExtrusions((QuadaRixLoader)this.first, (CountDownLatch)this.second, error);
                break;
            }
            case 0: {
                QuadaRixLoader.retryRouteLayers((QuadaRixLoader)this.first, (CountDownLatch)this.second, error);
            }
        }
    }
}
