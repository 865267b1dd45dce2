/*
 * Immutable pair handed to MPIMapProvider.addTileOverlay. SelectionRenderer fills fadeIn from its
 * setTileFadeInEnabled flag at the time it builds the overlay.
 */
package com.quadarix.core.models;

import com.quadarix.core.MPTileProvider;

/**
 * What a map adapter needs to add a floor-plan tile layer: the tile provider and whether new tiles
 * fade in.
 */
public class MPTileOverlayOptions {
    private final MPTileProvider tileProvider;
    private final boolean fadeIn;

    public MPTileOverlayOptions(MPTileProvider tileProvider, boolean fadeIn) {
        this.tileProvider = tileProvider;
        this.fadeIn = fadeIn;
    }

    public MPTileProvider getTileProvider() {
        return tileProvider;
    }

    public boolean getFadeIn() {
        return fadeIn;
    }
}
