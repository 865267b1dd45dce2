/*
 * The map side supplies the floor list and pushes the selected floor, the user's floor and zoom
 * changes into the view. The view reports picks back through the floor selection listener. show
 * takes an animation flag, and floors can be selected by object or by z-index.
 */
package com.quadarix.core;

import android.view.View;

import java.util.List;

/**
 * A floor selector view: it lists the floors of the current building and tells of a pick.
 */
public interface MPFloorSelectorInterface {
    View getView();

    void setList(List floors);

    void setOnFloorSelectionChangedListener(OnFloorSelectionChangedListener listener);

    void setSelectedFloor(MPFloor floor);

    void setSelectedFloorByZIndex(int zIndex);

    void setUserPositionFloor(int zIndex);

    void show(boolean show, boolean animated);

    void zoomLevelChanged(float zoomLevel);

    boolean isAutoFloorChangeEnabled();
}
