/*
 * Four callbacks that frame a size query: a start, sizes per cache and per item, and a done.
 */
package com.quadarix.core;

public interface MPDataSetCacheManagerSizeListener {
    void onGettingSyncSizesWillStart();

    void onDataSetCacheSizeReady(MPDataSetCache cache);

    void onDataSetCacheItemSizeReady(MPDataSetCacheItem item);

    void onGettingSyncSizesDone();
}
