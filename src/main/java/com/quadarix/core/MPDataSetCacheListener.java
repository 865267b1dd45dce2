/*
 * Callback for a data set cache's status change, with the status given as an int.
 */
package com.quadarix.core;

public interface MPDataSetCacheListener {
    void onDataSetStatusChanged(MPDataSetCache cache, int status);
}
