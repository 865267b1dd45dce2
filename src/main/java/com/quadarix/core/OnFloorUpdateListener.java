/*
 * Passes a floor index with its building, which may be null.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;

public interface OnFloorUpdateListener {
    void onFloorUpdate(@Nullable MPBuilding building, int floorIndex);
}
