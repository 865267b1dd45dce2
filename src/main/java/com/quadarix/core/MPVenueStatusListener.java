/*
 * QuadaRixInternal calls this only for venues it actually adds or removes.
 */
package com.quadarix.core;

/**
 * Told when a venue is added to or removed from the synced venues.
 */
public interface MPVenueStatusListener {
    void onVenueStatusChanged(String venueId, boolean synced);
}
