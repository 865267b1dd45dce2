/*
 * Immutable value pairing an integer count with the LiveUpdate that reported it.
 */
package com.quadarix.livedata;

/**
 * A count reported for a location.
 */
public class CountProperty {
    private final int count;

    private final LiveUpdate liveUpdate;

    public CountProperty(int count, LiveUpdate liveUpdate) {
        this.count = count;
        this.liveUpdate = liveUpdate;
    }

    public int getCount() {
        return count;
    }


    public LiveUpdate getLiveUpdate() {
        return liveUpdate;
    }
}
