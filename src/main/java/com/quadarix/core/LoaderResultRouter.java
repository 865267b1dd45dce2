/*
 * Routes one result error to a static handler picked by the kind fixed at construction, casting
 * the two stored objects to the types that handler takes. Kinds 0, 1 and 2 each have their own
 * case, and every other kind falls to the user-roles retry. A kind paired with objects of the
 * wrong types fails with a ClassCastException only when the result arrives, not at construction.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.concurrent.CountDownLatch;

public final class LoaderResultRouter implements OnResultReadyListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public LoaderResultRouter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onResultReady(MIError error) {
        switch (this.kind) {
            default: {
                QuadaRixLoader.retryUserRoles((QuadaRixLoader)this.first, (CountDownLatch)this.second, error);
                break;
            }
            case 2: {
                // Here the listener is the first object and the loader the second, the reverse of
                // the loader cases.
                QuadaRixLoader.onInitialSyncDone2((OnQuadaRixReadyListener)this.first, (QuadaRixLoader)this.second, error);
                break;
            }
            case 1: {
                QuadaRixInternal.onStringResult((QuadaRixInternal)this.first, (String)this.second, error);
                break;
            }
            case 0: {
                MapDataLoader.onFetchResult((MapDataLoader)this.first, (CountDownLatch)this.second, error);
            }
        }
    }
}
