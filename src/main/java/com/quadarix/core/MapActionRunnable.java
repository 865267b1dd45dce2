/*
 * Runnable with three arguments that makes one of three calls chosen by kind: run a data-set
 * download with its callbacks, apply a map provider to a view, or pass a context and string on.
 */
package com.quadarix.core;

import android.content.Context;
import android.view.View;

import com.quadarix.core.models.MPIMapProvider;

public final class MapActionRunnable implements Runnable {
    // Selects which call run() performs
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * kind comes third in the parameter list, between second and third.
     */
    public MapActionRunnable(Object first, Object second, int kind, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any kind other than 0 or 1 takes the default branch, which expects QuadaRixInternal,
        // Context and String.
        switch (this.kind) {
            case 0:
                ((DataSetDownloader) first).execute((EventDispatcher.ErrorCallback) second, (EventDispatcher.CompletionCallback) third);
                return;
            case 1:
                MapControl.applyMapProviderTo((MapControl) first, (MPIMapProvider) second, (View) third);
                return;
            default:
                QuadaRixInternal.handleContextValue((QuadaRixInternal) first, (Context) second, (String) third);
                return;
        }
    }
}
