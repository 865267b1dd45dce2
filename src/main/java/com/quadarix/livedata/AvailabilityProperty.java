/*
 * Immutable value: the availability flag together with the LiveUpdate it came from, both fixed at
 * construction.
 */
package com.quadarix.livedata;

/**
 * Whether a location (a desk, a room) is free.
 */
public class AvailabilityProperty {
    private final boolean available;

    private final LiveUpdate liveUpdate;

    public AvailabilityProperty(boolean available, LiveUpdate liveUpdate) {
        this.available = available;
        this.liveUpdate = liveUpdate;
    }

    public boolean isAvailable() {
        return available;
    }


    public LiveUpdate getLiveUpdate() {
        return liveUpdate;
    }
}
