/*
 * SelectionRenderer calls remove when it replaces or destroys an overlay.
 */
package com.quadarix.core.models;

/**
 * A floor-plan tile layer added to the map.
 */
public interface MPITileOverlay {
    void clearTileCache();

    boolean isVisible();

    void setVisible(boolean visible);

    void remove();
}
