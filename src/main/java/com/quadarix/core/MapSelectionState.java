/*
 * Holds the map's current selection state: the selected venue, building, floor and location, the
 * list of items, clusters by key, and flags such as hidden and destroyed, together with a
 * MapCameraState it creates. The setters for venue and building may select a default floor through
 * MapControl and notify the found-at-camera-target listeners when the id changes. Position updates
 * are posted to the main thread and then drive the floor controller and the overlay controller.
 */
package com.quadarix.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class MapSelectionState {

    /**
     * Clusters are keyed by cluster key; putting a cluster with an existing key replaces the old
     * one.
     */
    private final HashMap featuresById = new HashMap();
    private final List items;
    private final MapControl mapControl;
    private final MapCameraState cameraState;
    private boolean destroyed;
    /**
     * Integer.MAX_VALUE marks that no floor has been set yet; setVenue and setBuilding pick a
     * default floor only while it holds.
     */
    private int floorIndex = Integer.MAX_VALUE;

    private int previousFloor;

    private boolean ready;
    private boolean animating;
    private MPVenue venue;
    private MPBuilding building;
    private SelectionRenderer venueListener;

    private List buffer = new ArrayList(6);

    private boolean userPositionShown;
    private boolean floorAvailable;


    private  boolean hidden;

    private MPLocation location;
    private MPPositionResultInterface positionResult;

    public MapSelectionState(MapControl mapControl) {
        this.mapControl = mapControl;

        items = new ArrayList();
        previousFloor = Integer.MAX_VALUE;
        floorIndex = Integer.MAX_VALUE;
        cameraState = new MapCameraState(mapControl);
    }

    public static void updatePosition(MapSelectionState state, MPPositionResultInterface result) {
        state.updateFloorFromPosition(result);
    }

    /**
     * A null result, or one without a floor, sets floor index 0; then the overlay controller, if
     * present, gets the result.
     */
    private void updateFloorFromPosition(MPPositionResultInterface result) {
        int floor = 0;
        boolean hasFloor = result != null && result.hasFloor();
        if (hasFloor) {
            floor = result.getFloorIndex();
        }

        mapControl.getSelectionManager().getFloorController().setFloorIndex(hasFloor ? floor : 0);

        if (mapControl.getOverlayController() != null) {
            mapControl.getOverlayController().updatePosition(result);
        }
    }

    public MPBuilding getBuilding() {
        return building;
    }

    public int getFloorIndex() {
        return floorIndex;
    }

    public MPVenue getVenue() {
        return venue;
    }

    /**
     * Returns a copy taken under the items lock, so callers can iterate it while setItems replaces
     * the contents.
     */
    public List getItems() {
        synchronized (items) {
            return new ArrayList(items);
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Both hidden-feature methods go to the map provider, so they need one to be set first.
     */
    public List getHiddenFeatures() {
        return cameraState.getMapProvider().getHiddenFeatures();
    }

    public boolean isFloorAvailable() {
        return floorAvailable;
    }

    public boolean isReady() {
        return ready;
    }

    public MapCameraState getCameraState() {
        return cameraState;
    }

    public int getPreviousFloor() {
        return previousFloor;
    }

    public MPLocation getLocation() {
        return location;
    }

    public boolean isUserPositionShown() {
        return userPositionShown;
    }

    public SelectionRenderer getVenueListener() {
        return venueListener;
    }

    public void clearFeatures() {
        featuresById.clear();
    }

    public void setPositionResult(MPPositionResultInterface positionResult) {
        this.positionResult = positionResult;
        publishPosition(positionResult);
    }

    /**
     * Does nothing while the context or the map provider is missing; otherwise the floor and
     * overlay update runs through ThreadManager.runOnMainOrFallback.
     */
    public final void publishPosition(final MPPositionResultInterface update) {
        if (mapControl.getContext() == null || cameraState.getMapProvider() == null) {
            return;
        }
        ThreadManager.runOnMainOrFallback(
                () -> {
                    MapSelectionState.this.updatePosition(MapSelectionState.this, update);
                }
        );
    }

    public void setUserPositionShown(boolean userPositionShown) {
        this.userPositionShown = userPositionShown;

        if (mapControl.getOverlayController() != null) {
            mapControl.getOverlayController().refreshPosition();
        }
    }

    public void putFeature(LocationCluster cluster) {
        featuresById.put(cluster.getClusterKey(), cluster);
    }

    public LocationCluster getFeature(String identity) {
        return (LocationCluster)featuresById.get(identity);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setVenueListener(SelectionRenderer listener) {
        venueListener = listener;
    }

    /**
     * Keeps the replaced value, so the first call after construction leaves previousFloor at
     * Integer.MAX_VALUE.
     */
    public void setFloorIndex(int index) {
        previousFloor = floorIndex;
        floorIndex = index;

    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }


    public void setLocation(MPLocation location) {
        if(location != null) {
            if(this.location != null && this.location != location) {
                this.location.setSelectionAndInfo(false, false);
            }
            this.location = location;
            // Marks the new location as selected. The previous one is deselected when it is
            // replaced by another non-null location.
            this.location.setSelectionAndInfo(true, false);
        } else {
            // Clearing the selection deselects the current location, if there is one.
            if(this.location != null) {
                this.location.setSelectionAndInfo(false, false);
            }
            this.location = null;
        }

    }


    public void setHiddenFeatures(List hiddenFeatures) {
        cameraState.getMapProvider().setHiddenFeatures(hiddenFeatures);
    }

    /**
     * The id of a null venue counts as the empty string, so going from null to null fires nothing.
     * For example, going from venue A to null gives an empty newId and a prevId of A, so the found
     * listener is called with null. The venue listener, by contrast, runs only for a non-null
     * venue, and it runs before the field changes.
     */
    public void setVenue(MPVenue venue) {
        String newId = venue != null ? venue.getId() : "";
        String prevId = this.venue != null ? this.venue.getId() : "";

        SelectionRenderer listener = venueListener;
        if (listener != null && venue != null) {
            listener.onVenueChanged(venue);
        }

        this.venue = venue;

        // A default floor is chosen only if no floor was ever set and MapControl is in automatic
        // floor selection.
        if (venue != null && floorIndex == Integer.MAX_VALUE) {
            if (mapControl.getFloorSelectionMode() == MPSelectionMode.AUTOMATIC) {
                mapControl.selectFloor(venue.getDefaultFloor());
            }
        }

        if (!newId.equals(prevId)) {
            OnVenueFoundAtCameraTargetListener venueFoundListener = mapControl.getMapController().getVenueFoundListener();
            if (venueFoundListener != null) {
                venueFoundListener.onVenueFoundAtCameraTargetListener(venue);
            }
        }
    }

    /**
     * Works like setVenue, except that no venue listener is called and the field is stored before
     * the default floor is chosen.
     */
    public void setBuilding(MPBuilding building) {
        String newId = building != null ? building.getId() : "";
        String prevId = this.building != null ? this.building.getId() : "";
        this.building = building;

        if (building != null && floorIndex == Integer.MAX_VALUE) {
            if (mapControl.getFloorSelectionMode() == MPSelectionMode.AUTOMATIC) {
                mapControl.selectFloor(building.getDefaultFloorIndex());
            }
        }

        if (!newId.equals(prevId)) {
            OnBuildingFoundAtCameraTargetListener listener = mapControl.getMapController().getBuildingFoundListener();
            if (listener != null) {
                listener.onBuildingFoundAtCameraTargetListener(building);
            }
        }
    }

    /**
     * Replaces the contents in one locked step, so getItems never copies a half-filled list.
     */
    public void setItems(List result) {
        synchronized (items) {
            items.clear();
            items.addAll(result);
        }
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }
}
