/*
 * Cannot be instantiated. It only holds the nested listener type.
 */
package com.quadarix.core;

/**
 * Callbacks of the map update steps.
 */
final class MapUpdater {
    private MapUpdater() {
    }

    /** Told of each result of a search. */
    interface MapUpdateListener {
        void onResult(Object result);
    }
}
