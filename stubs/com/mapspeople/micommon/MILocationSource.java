// Stand-in for the map maker's micommon library (not the real library): what the search engine
// reads locations from.
package com.mapspeople.micommon;

import java.util.ArrayList;

public interface MILocationSource {
    ArrayList<MILocation> getLocations();

    void addLocationsObserver(MILocationsObserver observer);

    void removeLocationsObserver(MILocationsObserver observer);

    MILocationSourceStatus status();

    int sourceId();
}
