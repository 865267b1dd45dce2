/*
 * Holds view-level settings for a map control: whether it is visible, whether a click shows an
 * info window, and its margins.
 */
package com.quadarix.core;

/**
 * A class to provide information about the current state of the map control view
 */
class MapControlState {
    private final MapControl mapControl;
    private boolean visible;
    /**
     * Starts as true, so clicks show an info window until this is turned off.
     */
    private boolean infoWindowOnClickShown = true;
    /**
     * Starts at zero on all four sides; setMargins stores the given instance as it is.
     */
    private Margins margins = new Margins(0, 0, 0, 0);

    public MapControlState(MapControl mapControl) {
        this.mapControl = mapControl;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isInfoWindowOnClickShown() {
        return this.infoWindowOnClickShown;
    }

    public void setInfoWindowOnClickShown(boolean infoWindowOnClickShown) {
        this.infoWindowOnClickShown = infoWindowOnClickShown;
    }

    public Margins getMargins() {
        return margins;
    }

    public void setMargins(Margins margins) {
        this.margins = margins;
    }
}
