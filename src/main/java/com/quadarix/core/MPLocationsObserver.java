/*
 * Each call names the source it came from, so one observer can follow several sources.
 */
package com.quadarix.core;

import java.util.List;

/**
 * Told of the changes in a location source.
 */
public interface MPLocationsObserver {
    void onLocationsDeleted(List<MPLocation> locations, MPLocationSource source);

    void onLocationsUpdated(List<MPLocation> locations, MPLocationSource source);

    void onStatusChanged(MPLocationSourceStatus status, MPLocationSource source);
}
