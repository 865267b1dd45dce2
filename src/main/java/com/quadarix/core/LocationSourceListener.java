package com.quadarix.core;

import java.util.List;

/**
 * Location source interface. This interface enables objects to act as 
 * location sources.
 */
interface LocationSourceListener {

    /**
     * Notification that locations has been added to source.
     *
     * @param list list of added locations.
     * @param requestID id that specifies the request that triggered the location change.
     */
    void onLocationsAdded(List list, int requestID);

    /**
     * Notification that previously added locations has been removed from source.
     *
     * @param list list of removed locations.
     * @param requestID id that specifies the request that triggered the location change.
     */
    void onLocationsRemoved(List list, int requestID);

    /**
     * Notification that status of the location source has changed.
     *
     * @param status new status of the source.
     * @param requestID Transaction ID that tells what request that is being handles.
     */
    void onStatusChanged(MPLocationSourceStatus status, int requestID);

}
