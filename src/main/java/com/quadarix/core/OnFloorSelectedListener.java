/*
 * Passes the picked floor index, or null.
 */
package com.quadarix.core;

import androidx.annotation.Nullable;

public interface OnFloorSelectedListener {
    void onFloorSelected(@Nullable Integer floorIndex);
}
