package com.quadarix.core;

/**
 * Exposes the selection state and methods to select locations.
 */
interface SelectionController {

    /**
     * Selects the location using the given behaviour.
     */
    void selectLocation(MPLocation location, MPSelectionBehavior selectionBehavior);

    void selectLocationById(String id, MPSelectionBehavior selectionBehavior);

    void deselectLocation();

    OnVenueFoundAtCameraTargetListener getVenueFoundListener();

    /**
     * Returns the floor controller that holds the selection state.
     */
    FloorController getSelectionState();
}
