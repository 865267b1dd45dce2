/*
 * Sorts floors bottom to top.
 */
package com.quadarix.core;

import java.util.Comparator;

/**
 * Orders floors by their floor index, lowest first.
 */
class FloorComparator implements Comparator<MPFloor> {
    @Override
    public int compare(MPFloor a, MPFloor b) {
        // Integer.compare cannot overflow the way subtracting indexes could.
        return Integer.compare(a.getFloorIndex(), b.getFloorIndex());
    }
}
