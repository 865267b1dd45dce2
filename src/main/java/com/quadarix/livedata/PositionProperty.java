/*
 * Holds one position reading, a floor index and an MPPoint, together with the live update that
 * reported it. All three fields are set once in the constructor and only read afterwards.
 */
package com.quadarix.livedata;

import com.quadarix.core.MPPoint;

/**
 * Where a tracked thing is: its floor and point.
 */
public class PositionProperty {
    /**
     * The floor index is stored as given, with no range check.
     */
    private final int floorIndex;
    private final MPPoint point;

    private final LiveUpdate liveUpdate;

    public PositionProperty(int floorIndex, MPPoint point, LiveUpdate liveUpdate) {
        this.floorIndex = floorIndex;
        this.point = point;
        this.liveUpdate = liveUpdate;
    }

    public int getFloorIndex() {
        return floorIndex;
    }

    public MPPoint getPoint() {
        return point;
    }


    public LiveUpdate getLiveUpdate() {
        return liveUpdate;
    }
}
