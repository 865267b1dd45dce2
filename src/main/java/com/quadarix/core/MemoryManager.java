/*
 * Takes the platform's onTrimMemory level. The ImageLoader singleton does the trimming, and the
 * boolean tells it to clear the cache instead of halving it.
 */
package com.quadarix.core;

import android.content.ComponentCallbacks2;

/**
 * Frees memory when the system runs low: from TRIM_MEMORY_RUNNING_LOW on, the icon memory cache
 * is halved, and at TRIM_MEMORY_COMPLETE it is emptied.
 */
class MemoryManager {
    void trimMemory(int level) {
        // TRIM_MEMORY_RUNNING_MODERATE does nothing. TRIM_MEMORY_UI_HIDDEN and the background
        // levels are above RUNNING_LOW, so they trim.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            ImageLoader.getInstance().trimMemoryCache(level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        }
    }
}
