/*
 * Holds the map's building, floor index, zoom and hidden flag, and mirrors them into whichever
 * floor selector is attached. Setters push state down to the selector, and the selector's picks
 * come back through onFloorSelectionChanged, which updates the index and then tells the floor
 * listener and the view handler, in that order. A selector attached later gets the building's
 * floors and the visibility, but the floor index is re-selected only by setBuilding.
 */
package com.quadarix.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Keeps the current building and floor of a map and the floor selector view that shows them: a
 * new building fills the selector with its floors, a pick in the selector is passed on to the
 * floor listeners.
 */
class FloorController implements OnFloorSelectionChangedListener {
    private final MapHost host;
    private MPBuilding building;
    private int floorIndex;
    private float zoom;
    private boolean hidden;
    /**
     * May be null at any time; every use below checks it first.
     */
    private MPFloorSelectorInterface floorSelector;
    private FloorSelectedListener floorSelectedListener;
    private FloorSelectedListener viewHandler;

    FloorController(MapHost host, Integer storedFloor) {
        this.host = host;
        // With no stored floor, the index starts at Integer.MAX_VALUE, and setBuilding still
        // passes that value to the selector to select.
        this.floorIndex = storedFloor != null ? storedFloor : Integer.MAX_VALUE;
    }

    public MPFloorSelectorInterface getFloorSelector() {
        return floorSelector;
    }

    /** Replaces the selector; with a container the selector's view is added to it. */
    public void setFloorSelector(MPFloorSelectorInterface selector, ViewGroup container) {
        // Detaches from the old selector first, so its picks no longer reach this controller.
        if (floorSelector != null) {
            floorSelector.setOnFloorSelectionChangedListener(null);
        }
        floorSelector = selector;
        // A null selector only detaches, which destroy relies on.
        if (selector == null) {
            return;
        }
        selector.setOnFloorSelectionChangedListener(this);
        // The view is added only when it has no parent, so re-attaching the same selector never
        // adds it twice.
        if (container != null && selector.getView() != null && selector.getView().getParent() == null) {
            ThreadManager.runOnMainOrFallback(new DeferredRunnable(1, container, selector.getView()));
        }
        if (building != null) {
            selector.setList(building.getFloors());
        }
        // The selector is visible only when a building is set and the controller isn't hidden.
        // This first attach passes false as the second flag, where the later updates pass true.
        selector.show(!hidden && building != null, false);
    }

    public void attachFloorSelector(MPFloorSelectorInterface selector, ViewGroup container) {
        setFloorSelector(selector, container);
    }

    /**
     * Adds the view only when the parent is a ViewGroup. Any other parent, or null, is ignored.
     */
    static void attachFloorSelector(ViewParent parent, View view) {
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(view);
        }
    }

    public void setFloorSelectedListener(FloorSelectedListener listener) {
        floorSelectedListener = listener;
    }

    public void setViewHandler(FloorSelectedListener handler) {
        viewHandler = handler;
    }

    /**
     * The flag is kept even without a selector, and setFloorSelector applies it on attach.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (floorSelector != null) {
            floorSelector.show(!hidden && building != null, true);
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Only the selector attached now hears of the zoom. setFloorSelector does not pass the stored
     * zoom to a new selector.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        if (floorSelector != null) {
            floorSelector.zoomLevelChanged(zoom);
        }
    }

    /** A new building fills the selector; without one the selector hides. */
    public void setBuilding(MPBuilding newBuilding) {
        // Stored before the null checks, so a selector attached later still gets this building's
        // floors.
        building = newBuilding;
        if (floorSelector == null) {
            return;
        }
        // A null building hides the selector, and the stored floor index is kept for the next
        // building.
        if (newBuilding == null) {
            floorSelector.show(false, true);
            return;
        }
        // The list is set first, so the stored index is selected among this building's floors.
        // With the MAX_VALUE start, that index is still passed.
        floorSelector.setList(newBuilding.getFloors());
        floorSelector.setSelectedFloorByZIndex(floorIndex);
        floorSelector.show(!hidden, true);
    }

    /**
     * Same as setFloorIndex.
     */
    public void setFloor(int newFloorIndex) {
        setFloorIndex(newFloorIndex);
    }

    /**
     * This method calls no listener itself; listeners hear of a pick only through
     * onFloorSelectionChanged.
     */
    public void setFloorIndex(int newFloorIndex) {
        floorIndex = newFloorIndex;
        if (floorSelector != null) {
            floorSelector.setSelectedFloorByZIndex(newFloorIndex);
        }
    }

    public int getCurrentFloorIndex() {
        return floorIndex;
    }

    /** The floor of the current building at the current index, or null. */
    public MPFloor getCurrentFloor() {
        // Returns null without a building. Otherwise it returns whatever getFloorByIndex gives for
        // the stored index, including the MAX_VALUE start.
        return building != null ? building.getFloorByIndex(floorIndex) : null;
    }

    @Override
    public void onFloorSelectionChanged(MPFloor floor) {
        // A null pick is ignored, leaving the index and the listeners untouched.
        if (floor == null) {
            return;
        }
        // The index is updated before the listeners run, so getCurrentFloorIndex already reports
        // the new floor inside them.
        floorIndex = floor.getFloorIndex();
        // The floor listener runs before the view handler, and either may be unset.
        if (floorSelectedListener != null) {
            floorSelectedListener.onFloorSelected(floor);
        }
        if (viewHandler != null) {
            viewHandler.onFloorSelected(floor);
        }
    }

    /**
     * Detaches the selector through setFloorSelector(null, null) and drops both listeners. The
     * building and index stay.
     */
    public void destroy() {
        setFloorSelector(null, null);
        floorSelectedListener = null;
        viewHandler = null;
    }
}
