/*
 * Raw Comparator that casts both arguments to MPLocation and orders them by ascending z-index.
 */
package com.quadarix.core;

import java.util.Comparator;

public final /* synthetic */ class LocationComparator implements Comparator {

    @Override
    public final int compare(Object l1, Object l2) {
        return LocationCluster.compareLocations((MPLocation)l1, (MPLocation)l2);
    }
}
