/*
 * Singleton that holds locations waiting for a map update, keyed by location id.
 * addPendingLocations stores each id once, and the first object added for an id wins.
 * releaseUpdatedLocations takes a batch, picks out the entries whose ids are still pending,
 * removes them, and posts them to the main thread in a LocationUpdateTask. dispatchWillUpdate
 * passes a batch straight to the listener, so setListener must have been called before it.
 */
package com.quadarix.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class LocationUpdateBuffer {

    private static LocationUpdateBuffer instance;
    private OnWillUpdateLocationsOnMap listener;
    private final HashMap<String, MPLocation> pendingLocations = new HashMap<>();

    private LocationUpdateBuffer() {
    }

    public static void dispatchWillUpdate(LocationUpdateBuffer masterLocationBuffer, ArrayList<MPLocation> newLocations) {
        masterLocationBuffer.notifyWillUpdateLocations(newLocations);
    }

    private void notifyWillUpdateLocations(List<MPLocation> newLocations) {
        this.listener.willUpdateLocationsOnMap(newLocations);
    }

    public void releaseUpdatedLocations(List<MPLocation> locations) {
        // With no listener, or nothing pending, the call returns at once and the pending map is
        // left as it is.
        if (listener == null || pendingLocations.size() == 0) {
            return;
        }

        final ArrayList<MPLocation> received = new ArrayList<>(pendingLocations.size());

        // The objects collected are the ones passed in, not the stored ones. Because each match is
        // removed from the map, a repeated id is taken only once: pending {a, b} with input [a, c,
        // a] gives received [a] and leaves {b}.
        for (MPLocation location : locations) {
            if (this.pendingLocations.containsKey(location.getLocationId())) {
                received.add(location);
                this.pendingLocations.remove(location.getLocationId());
            }
        }

        if (received.size() > 0) {
            ThreadManager.runOnMainThread(new LocationUpdateTask(0, this, received));
        }
    }

    public static LocationUpdateBuffer getInstance() {

        if (instance == null) {
            instance = new LocationUpdateBuffer();
        }

        return instance;
    }

    public void setListener(OnWillUpdateLocationsOnMap listener) {
        this.listener = listener;
    }

    public void addPendingLocations(List<MPLocation> newLocations) {
        for (MPLocation loc : newLocations) {
            // An id that is already pending keeps its first object, and the newer one is dropped.
            if (!this.pendingLocations.containsKey(loc.getLocationId())) {
                this.pendingLocations.put(loc.getLocationId(), loc);
            }
        }
    }
}
