/*
 * Forwards each venue found at the camera target to its SelectionManager through the static
 * setVenueInternal, keeping no state of its own.
 */
package com.quadarix.core;

/**
 * Makes the venue found at the camera target the selection's venue.
 */
final class VenueFoundListener implements OnVenueFoundAtCameraTargetListener {
    private final SelectionManager selectionManager;

    VenueFoundListener(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }

    @Override
    public void onVenueFoundAtCameraTargetListener(MPVenue venue) {
        SelectionManager.setVenueInternal(selectionManager, venue);
    }
}
