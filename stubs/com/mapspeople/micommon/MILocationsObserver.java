// Stand-in for the map maker's micommon library (not the real library).
package com.mapspeople.micommon;

import java.util.List;

public interface MILocationsObserver {
    /** Locations are named by their zIndex. */
    void onLocationsDeleted(List<Integer> zIndexes, MILocationSource source);

    void onLocationsUpdated(List<MILocation> locations, MILocationSource source);
}
