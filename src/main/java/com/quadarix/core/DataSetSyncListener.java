package com.quadarix.core;

/**
 * Bridges data set cache sync events to QuadaRixInternal, passing the status code before the
 * instance and the cache.
 */
public final class DataSetSyncListener implements MPDataSetCacheSyncListener {

    public final QuadaRixInternal quadaRix;

    public DataSetSyncListener(QuadaRixInternal quadaRix) {
        this.quadaRix = quadaRix;
    }

    @Override
    public void onDataSetSyncStatusChanged(MPDataSetCache cache, int syncStatus) {
        QuadaRixInternal.handleSyncStatus(syncStatus, quadaRix, cache);
    }
}
