/*
 * Keeps one floor-plan tile overlay on the map that matches the current venue, floor and style.
 * The venue, floor and style entry points store their value and call refresh. Refresh builds a new
 * tile provider and swaps overlays, but does nothing until venue, style, a floor and the venue's
 * tiles URL are all known.
 */
package com.quadarix.core;

import com.quadarix.core.models.MPIMapProvider;
import com.quadarix.core.models.MPITileOverlay;
import com.quadarix.core.models.MPMapStyle;
import com.quadarix.core.models.MPTileOverlayOptions;

/**
 * Shows the floor-plan tiles of the current venue and floor in the chosen map style: one tile
 * overlay at a time, replaced when the venue, floor or style changes.
 */
class SelectionRenderer {
    private final String dataSetId;
    private final MPIMapProvider provider;
    private MPVenue venue;
    private MPMapStyle mapStyle;
    /**
     * Integer.MAX_VALUE means no floor has been chosen yet. Refresh skips while it holds, and
     * venue or building events may then fill in a default floor.
     */
    private int floorIndex = Integer.MAX_VALUE;
    /**
     * Read only when refresh builds an overlay, so a change applies from the next overlay on.
     */
    private boolean fadeIn = true;
    private MPITileOverlay overlay;

    SelectionRenderer(String dataSetId, MPIMapProvider provider) {
        this.dataSetId = dataSetId;
        this.provider = provider;
    }

    public void setMapStyle(MPMapStyle style) {
        mapStyle = style;
        refresh();
    }

    public MPMapStyle getMapStyle() {
        return mapStyle;
    }

    public void setTileFadeInEnabled(boolean enabled) {
        fadeIn = enabled;
    }

    /** A venue change keeps the style only when the new venue has it. */
    public void onVenueChanged(MPVenue newVenue) {
        venue = newVenue;
        // For example, the style is kept when the new venue accepts it; otherwise, or when none
        // was set, it becomes that venue's default. A null venue keeps the style, and refresh then
        // returns early, leaving the previous overlay shown.
        if (venue != null && (mapStyle == null || !venue.isMapStyleValid(mapStyle))) {
            mapStyle = venue.getDefaultMapStyle();
        }
        if (venue != null && floorIndex == Integer.MAX_VALUE) {
            floorIndex = venue.getDefaultFloor();
        }
        refresh();
    }

    public void selectVenue(MPVenue newVenue) {
        onVenueChanged(newVenue);
    }

    public void onFloorChanged(int newFloorIndex) {
        updateFloor(newFloorIndex);
    }

    public void updateFloor(int newFloorIndex) {
        // Skips the rebuild only when the floor is unchanged and an overlay exists; with no
        // overlay yet, the same floor retries refresh.
        if (newFloorIndex == floorIndex && overlay != null) {
            return;
        }
        floorIndex = newFloorIndex;
        refresh();
    }

    /** Without a chosen floor, the building's default floor is shown. */
    public void onBuildingFoundAtCameraTargetListener(MPBuilding building) {
        if (building != null && floorIndex == Integer.MAX_VALUE) {
            updateFloor(building.getDefaultFloorIndex());
        }
    }

    public void destroy() {
        removeOverlay(overlay);
        overlay = null;
    }

    private void refresh() {
        if (venue == null || mapStyle == null || floorIndex == Integer.MAX_VALUE || venue.getTilesUrl() == null) {
            return;
        }
        MPTileProvider tiles = new MPTileProvider(dataSetId, venue.getTilesUrl(), mapStyle.getFolder(), floorIndex, TileSize.X2, false);
        MPITileOverlay previous = overlay;
        // The new overlay is added before the old one is removed, so the map is never left without
        // floor tiles between the two.
        overlay = provider.addTileOverlay(new MPTileOverlayOptions(tiles, fadeIn));
        removeOverlay(previous);
    }

    static void refreshSelection(SelectionRenderer renderer) {
        renderer.refresh();
    }

    static void removeOverlay(MPITileOverlay overlay) {
        if (overlay != null) {
            overlay.remove();
        }
    }
}
