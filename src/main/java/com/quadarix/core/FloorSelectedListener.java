package com.quadarix.core;

/**
 * Callback run with the MPFloor the user picked in the floor selector.
 */
interface FloorSelectedListener {

    /**
     * @param selectedFloor The MPFloor object that was selected.
     */
    void onFloorSelected(MPFloor selectedFloor);
}
