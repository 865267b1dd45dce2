/*
 * Callback for a data set cache's sync status change, given as an int.
 */
package com.quadarix.core;

public interface MPDataSetCacheSyncListener {
    void onDataSetSyncStatusChanged(MPDataSetCache cache, int syncStatus);
}
