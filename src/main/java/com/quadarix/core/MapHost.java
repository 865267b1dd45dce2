package com.quadarix.core;

import android.content.Context;

import java.util.List;

/**
 * The internal interface of the MapControl to be used by the other view components for communication.
 */
interface MapHost {

    Context getContext();

    MapControlState getOverlay();

    boolean isFloorSelectorHidden();

    List getFloors();

    MPFloorSelectorInterface getFloorSelector();

    MapSelectionState getNavigator();

    MapControl getMapControl();
}
