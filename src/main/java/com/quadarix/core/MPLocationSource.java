/*
 * Each source has a numeric id and a status. fetchLocations loads its locations and reports to a
 * listener, and observers then hear deletions, updates and status changes.
 */
package com.quadarix.core;

import java.util.List;

/**
 * A provider of locations; it tells its observers of changes.
 */
public interface MPLocationSource {
    List<MPLocation> getLocations();

    void addLocationsObserver(MPLocationsObserver observer);

    void removeLocationsObserver(MPLocationsObserver observer);

    MPLocationSourceStatus getStatus();

    int getSourceId();

    void fetchLocations(OnResultReadyListener listener);

    void clearCache();

    void terminate();

    void setInternalOnStatusChangeListener(MPLocationSourceOnStatusChangedListener listener);
}
