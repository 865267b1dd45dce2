/*
 * Holds one reading of how many people a location holds and its capacity, together with the live
 * update it came from; all three are set once in the constructor.
 */
package com.quadarix.livedata;

/**
 * The number of people in a location and its capacity.
 */
public class OccupancyProperty {
    /**
     * Neither count is checked, so the number of people may exceed the capacity and either value
     * may be negative.
     */
    private final int noOfPeople;
    private final int capacity;

    private final LiveUpdate liveUpdate;

    public OccupancyProperty(int noOfPeople, int capacity, LiveUpdate liveUpdate) {
        this.noOfPeople = noOfPeople;
        this.capacity = capacity;
        this.liveUpdate = liveUpdate;
    }

    public int getNoOfPeople() {
        return noOfPeople;
    }

    public int getCapacity() {
        return capacity;
    }


    public LiveUpdate getLiveUpdate() {
        return liveUpdate;
    }
}
