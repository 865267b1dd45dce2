/*
 * Passes the floor that was picked in the selector.
 */
package com.quadarix.core;

public interface OnFloorSelectionChangedListener {
    void onFloorSelectionChanged(MPFloor floor);
}
