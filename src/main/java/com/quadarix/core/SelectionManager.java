/*
 * Keeps the map's venue, building, floor and location selection in step with the navigator held by
 * the MapHost. Selecting a venue finds the building closest to the camera target and hands it to a
 * FloorChangeListener. Selecting a building always updates the FloorController but updates the
 * navigator only in AUTOMATIC mode. selectLocation records the location and notifies the listener,
 * and may switch floors. It then has the map provider highlight the location. If the marker sits
 * past the screen edges, it moves the camera target so the marker lands inside the view before
 * fitting or animating the camera.
 */
package com.quadarix.core;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.quadarix.core.models.MPIMapProvider;
import com.quadarix.core.models.MPIMarker;
import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;

import java.util.List;

/**
 * Handles venue, building, floor and location selection on the map,
 * including deselection of markers and moving the camera to a selected location.
 */
class SelectionManager {
    static final String TAG = "i3";
    private MPSelectionMode buildingSelectionMode;
    private MPSelectionMode floorSelectionMode;
    private MapHost quadaRixContext;
    private final MapViewController markerManager;
    private final MapEventHub selectionListenerHolder;
    private final FloorController floorController;

    /**
     * The FloorController is built here from the context and the stored floor. Both selection
     * modes can be changed later through their setters.
     */
    public SelectionManager(MapHost quadaRixContext, MapViewController markerManager, MapEventHub selectionListenerHolder, MPSelectionMode buildingSelectionMode, MPSelectionMode floorSelectionMode, Integer storedFloor) {
        this.floorController = new FloorController(quadaRixContext, storedFloor);
        this.buildingSelectionMode = buildingSelectionMode;
        this.floorSelectionMode = floorSelectionMode;
        this.quadaRixContext = quadaRixContext;
        this.markerManager = markerManager;
        this.selectionListenerHolder = selectionListenerHolder;
    }

    /**
     * Static entry points that reach the private selectBuilding and selectVenue methods.
     */
    public static void setBuildingInternal(SelectionManager selectionManager, MPBuilding building) {
        selectionManager.selectBuilding(building);
    }

    public static void setVenueInternal(SelectionManager selectionManager, MPVenue venue) {
        selectionManager.selectVenue(venue);
    }

    public MPSelectionMode getFloorSelectionMode() {
        return this.floorSelectionMode;
    }

    /**
     * Field initialisers run before the constructor body, so when this listener is created the
     * fields assigned in the constructor are still null.
     */
    final OnVenueFoundAtCameraTargetListener venueFoundListener = new VenueFoundListener(this);

    public FloorController getFloorController() {
        return floorController;
    }

    private void selectVenue(MPVenue venue) {

        boolean venueNotNull = (venue != null);
        // A null venue and a null current venue both become "", so going from null to null counts
        // as the same venue and setVenue is skipped.
        final String venueId = venueNotNull ? venue.getId() : "";
        MapSelectionState navigator = quadaRixContext.getNavigator();

        final MPVenue currentVenue = navigator.getVenue();
        final boolean sameVenue = venueId.equals(currentVenue != null ? currentVenue.getId() : "");

        if (!sameVenue) {
            navigator.setVenue(venue);
        }

        if (venueNotNull) {
            // With a venue, the building closest to the camera target is passed to a
            // FloorChangeListener. Without one, selectBuilding(null) clears the building, and it
            // returns early if none was selected.
            findBuildingAtCameraTarget(new FloorChangeListener(this));
        } else {
            selectBuilding((MPBuilding) null);
        }
    }

    public MPSelectionMode getBuildingSelectionMode() {
        return buildingSelectionMode;
    }

    public void setFloorSelectionMode(MPSelectionMode mode) {
        floorSelectionMode = mode;
    }

    public void setBuilding(MPBuilding building) {
        // Unlike selectBuilding, this sets the navigator whatever the selection mode is, and it
        // does not compare against the current building.
        floorController.setBuilding(building);
        quadaRixContext.getNavigator().setBuilding(building);
    }

    public void setBuildingSelectionMode(MPSelectionMode mode) {
        buildingSelectionMode = mode;
    }

    public void deselectAll() {
        MPIMarker selectedMarker = null;
        // Passing a null marker makes deselectByMarker act on the location currently held by the
        // navigator.
        boolean deselectByMarker = deselectByMarker(selectedMarker);
        if(deselectByMarker){
            markerManager.isReady();
        }
    }

    /**
     * Returns true only when a selected location was found. The provider's deselectLocation runs
     * either way. When a marker is given, its location comes from the marker manager, yet the
     * navigator's location is still cleared.
     */
    public boolean deselectByMarker(MPIMarker marker) {
        MPLocation selectedLocation;
        MapSelectionState navigator = quadaRixContext.getNavigator();
        if (marker == null) {
            selectedLocation = navigator.getLocation();
        } else {
            selectedLocation = markerManager.getLocationForMarker(marker);
        }
        if (quadaRixContext.getMapControl().getMapProvider() != null) {
            quadaRixContext.getMapControl().getMapProvider().deselectLocation();
        }
        if (selectedLocation != null) {
            navigator.setLocation(null);
            selectedLocation.setSelectionAndInfo(false, false);
            return true;
        }
        return false;
    }

    /**
     * Order matters here: floor controller, then navigator, then marker clearing, then the rule
     * notifier. The venue listener then gets the floor index read back from the navigator, and
     * only when a map provider exists.
     */
    public void setFloor(final int floor) {
        MapSelectionState navigator = quadaRixContext.getNavigator();
        floorController.setFloor(floor);
        navigator.setFloorIndex(floor);
        markerManager.clear();
        RuleChangeNotifier.readyListener.onResult();

        if (navigator.getCameraState().getMapProvider() != null) {
            SelectionRenderer venueListener = navigator.getVenueListener();
            if (venueListener != null) {
                venueListener.onFloorChanged(navigator.getFloorIndex());
            }
        }
    }

    /**
     * Calls the listener exactly once, on the calling thread, with the building found or null. If
     * reading the visible region throws IllegalStateException, the bounds stay null and the result
     * is null. With buildings A and B both inside the bounds, the one closer to the camera target
     * is chosen.
     */
    public final void findBuildingAtCameraTarget(OnBuildingFoundAtCameraTargetListener listener) {
        final MPIMapProvider mapAdapter = quadaRixContext.getNavigator().getCameraState().getMapProvider();
        MPLatLngBounds latLngBounds = null;
        try {
            latLngBounds = mapAdapter.getCameraOperator().getProjection().getVisibleRegion().latLngBounds;
        } catch (IllegalStateException e) {
            MPDebugLog.LogE(TAG, "IllegalStateException caught: " + e.getMessage());
        }
        MPLatLng latLng = mapAdapter.getCameraOperator().getCameraPosition().getTarget();
        final MPBuilding building;
        MPBuildingCollection buildingCollection = QuadaRix.getBuildings();
        if (buildingCollection == null || latLngBounds == null) {
            building = null;
        } else {
            List<MPBuilding> buildings = buildingCollection.getBuildingsInBounds(latLngBounds);
            if (buildings == null || buildings.isEmpty()) {
                building = null;
            } else {
                building = MPBuildingCollection.getBuildingClosestToCameraTarget(latLng, buildings);
            }
        }
        listener.onBuildingFoundAtCameraTargetListener(building);
    }

    private void selectBuilding(MPBuilding building) {
        final MapSelectionState navigator = quadaRixContext.getNavigator();
        final String buildingId = building != null ? building.getId() : "";
        MPBuilding currentBuilding = navigator.getBuilding();
        // The ids are compared ignoring case, and a null on either side becomes "", so a null
        // building with nothing selected returns early.
        final boolean sameBuilding = buildingId.equalsIgnoreCase(currentBuilding != null ? currentBuilding.getId() : "");
        if (sameBuilding) {
            return;
        }
        floorController.setBuilding(building);
        if (buildingSelectionMode == MPSelectionMode.AUTOMATIC) {
            navigator.setBuilding(building);
        }
    }

    /**
     * If the lookup gives null, selectLocation falls through to deselectAll.
     */
    public final void selectLocationById(String locationId, MPSelectionBehavior selectionBehaviour) {
        // Calls made before QuadaRix is initialized are ignored.
        if (QuadaRix.isInitialized()) {
            MPLocation location = QuadaRix.getLocationById(locationId);
            selectLocation(location, selectionBehaviour);
        }
    }

    public final void selectLocation(MPLocation location, MPSelectionBehavior selectionBehaviour) {

        // Every behaviour flag is read before the null check, so selectionBehaviour must not be
        // null even when only deselecting.
        boolean shouldAnimate = selectionBehaviour.getMoveCamera();
        boolean shouldAnimateInfoWindow = selectionBehaviour.getShowInfoWindow();
        int animationDuration = selectionBehaviour.getAnimationDuration();
        boolean allowFloorUpdate = selectionBehaviour.getAllowFloorChange();
        boolean shouldZoom = selectionBehaviour.getZoomToFit();

        if (location == null) {
            // If location is null, deselect any currently selected locations
            deselectAll();
            return;
        }

        // The main-thread check comes after the null branch, so deselecting through this method is
        // not checked.
        Checks.checkMainThread();

        MapSelectionState navigator = quadaRixContext.getNavigator();
        navigator.setLocation(location);

        OnLocationSelectedListener selectionListener = selectionListenerHolder.getLocationSelectedListener();
        if (selectionListener != null) {
            selectionListener.onLocationSelected(location);
        }

        // Without a map provider the location is still recorded and the listener notified, but
        // nothing changes on the map.
        if (navigator.getCameraState().getMapProvider() != null) {
            if (allowFloorUpdate) {
                setFloor(location.getFloorIndex());
            }

            if (quadaRixContext.getMapControl().getMapProvider() != null) {
                if (QuadaRix.getInternal().getDisplayRuleManager().get() != null) {

                    // Get the display rule associated with this location
                    MPDisplayRule rule = ((LoadedPipeline) QuadaRix.getInternal().getDisplayRuleManager().get()).getLocationRule(location);

                    MPIProjection projection = quadaRixContext.getMapControl().getMapProvider().getCameraOperator().getProjection();

                    if (rule != null) {

                        quadaRixContext.getMapControl().getMapProvider().selectLocation(location.getLocationId(), shouldAnimateInfoWindow,
                                new MPLocationViewModel(location, rule, "MIGeojson", projection.getZoom(), quadaRixContext.getNavigator().getCameraState().getBearing(), true));

                    } else {

                        // With no display rule, the provider selects the location without a view
                        // model.
                        quadaRixContext.getMapControl().getMapProvider().selectLocation(location.getLocationId(), shouldAnimateInfoWindow, null);
                    }
                    boolean onScreen = true;

                    Point markerPoint = quadaRixContext.getMapControl().getMapProvider().getCameraOperator().getProjection().toScreenLocation(location.getPosition().getLatLng());

                    // The offscreen correction further down calls setLatLng on this object, which
                    // is the one getPosition returned, and the animation then uses it as the
                    // camera target.
                    MPPoint maRTipPoint = location.getPosition();

                    if (markerPoint != null) {
                        int x = markerPoint.x;
                        int y = markerPoint.y;

                        View mapView = markerManager.getView();

                        // With no view, the method returns before any camera movement.
                        if (mapView == null) {
                            return;
                        }

                        int mapWidth = mapView.getWidth();
                        int mapHeight = mapView.getHeight();

                        // Correction only starts when the marker point lies outside the view inset
                        // by largeSpacing dp.
                        if (!GeoMath2.isInsideBounds(x, y, mapWidth, mapHeight, GeneralUtils.dpToPx(LabelDefaults.largeSpacing))) {
                            onScreen = false;

                            Bitmap markerBitmap = location.getMarkerBitmap();

                            int markerWidth = markerBitmap.getWidth();
                            int markerHeight = markerBitmap.getHeight();

                            // Half the bitmap size is treated as the marker's anchor offset, so a
                            // 40-pixel-wide marker gives 20.
                            int correctedMarkerWidth = (int) (markerWidth * 0.5f);
                            int correctedMarkerHeight = (int) (markerHeight * 0.5f);

                            // Both margins use the default rule's icon height converted to pixels.
                            int horizontalMargin = GeneralUtils.dpToPx(((LoadedPipeline) QuadaRix.getInternal().getDisplayRuleManager().get()).getDefaultRule().getIconSize().getHeight());
                            int verticalMargin = GeneralUtils.dpToPx(((LoadedPipeline) QuadaRix.getInternal().getDisplayRuleManager().get()).getDefaultRule().getIconSize().getHeight());

                            // A negative left or top, or a positive right or bottom, means the
                            // marker crosses that edge. Example: mapWidth 1080, margin 60, x 1100,
                            // markerWidth 40 gives right = 1100 + 40 - 20 - 1020 = 100, so the
                            // marker is outRight.
                            int left = x - correctedMarkerWidth - horizontalMargin;
                            int top = y - correctedMarkerHeight - verticalMargin;
                            int right = x + markerWidth - correctedMarkerWidth - (mapWidth - horizontalMargin);
                            int bottom = y + markerHeight - correctedMarkerHeight - (mapHeight - horizontalMargin);

                            boolean outLeft = left < 0;
                            boolean outTop = top < 0;
                            boolean outRight = right > 0;
                            boolean outBottom = bottom > 0;

                            // If the point failed the inset check but crosses no edge, onScreen
                            // stays false, and no zoom-to-fit happens later.
                            if (outLeft || outTop || outRight || outBottom) {

                                MPIProjection projection1 = quadaRixContext.getNavigator().getCameraState().getMapProvider().getCameraOperator().getProjection();

                                // The right shift halves the view size to get the screen centre.
                                int screenCenterX = mapWidth >> 1;
                                int screenCenterY = mapHeight >> 1;

                                float dx = screenCenterX - x;
                                float dy = screenCenterY - y;

                                boolean xIn = !outLeft && !outRight;
                                boolean yIn = !outTop && !outBottom;

                                // These are float divisions, so a zero dx or dy gives an infinite
                                // or NaN slope rather than an exception.
                                float angleX = dy / dx;
                                float angleY = dx / dy;

                                Offset targetOffset;

                                // Only a horizontal edge is crossed: the x offset is the overshoot
                                // with its sign flipped, and y follows the slope. Continuing the
                                // example with the marker at the vertical centre, dy is 0, so the
                                // offset is (-100, 0).
                                if (yIn) {
                                    float xOut = outLeft ? -left : -right;
                                    targetOffset = new Offset(xOut, xOut * angleX);
                                } else if (xIn) {
                                    float yOut = outTop ? -top : -bottom;
                                    targetOffset = new Offset(yOut * angleY, yOut);
                                } else {
                                    // In a corner case, each axis takes the larger-magnitude of
                                    // two candidates: the direct overshoot, or the value derived
                                    // from the other axis through the slope.
                                    if (outTop) {
                                        float xOut = outLeft ? -left : -right;
                                        float xOffset1 = xOut * angleX;
                                        float yOut = -top;
                                        float xOffset2 = yOut * angleY;
                                        targetOffset = new Offset(Math.abs(xOut) > Math.abs(xOffset2) ? xOut : xOffset2,
                                                Math.abs(xOffset1) > Math.abs(yOut) ? xOffset1 : yOut);
                                    } else {

                                        float xOut = outLeft ? -left : -right;
                                        float xOffset1 = xOut * angleX;
                                        float yOut = -bottom;
                                        float xOffset2 = yOut * angleY;
                                        targetOffset = new Offset(Math.abs(xOut) > Math.abs(xOffset2) ? xOut : xOffset2,
                                                Math.abs(xOffset1) > Math.abs(yOut) ? xOffset1 : yOut);
                                    }
                                }

                                targetOffset.adjust();

                                // The shifted screen point is converted back to map coordinates
                                // and becomes the camera target used by animateToPosition below.
                                maRTipPoint.setLatLng(projection1.fromScreenLocation(new Point((int) (screenCenterX + targetOffset.x), (int) (screenCenterY + targetOffset.y))));
                                // After correction the marker counts as on screen, so zoom-to-fit
                                // is allowed again.
                                onScreen = true;
                            }
                        }
                    }

                    // The camera moves only when the behaviour asks for it.
                    if (shouldAnimate) {
                        if (shouldZoom && onScreen) {

                            // The zoom limit comes from the behaviour's max zoom first, then the
                            // solution's automated zoom limit, and is otherwise null.
                            Double limit = selectionBehaviour.getMaxZoom() != null ? selectionBehaviour.getMaxZoom() : QuadaRix.getSolution() != null ? QuadaRix.getSolution().getConfig().getAutomatedZoomLimit() : null;
                            // A non-zero duration means the camera animates, and zero means it
                            // jumps.
                            CameraAnimator.fitBounds(navigator.getCameraState().getMapProvider(),
                                    location.getBounds(),
                                    animationDuration != 0,
                                    0,
                                    limit);
                        } else {
                            // Otherwise the camera animates to the location's position, which may
                            // have been shifted above, using the given duration.
                            CameraAnimator.animateToPosition(navigator.getCameraState().getMapProvider(),
                                    markerManager.getCameraPosition(),
                                    maRTipPoint,
                                    animationDuration != 0,
                                    0f,
                                    animationDuration, null);
                        }
                    }
                }
            }//if.mapclientadapter
        }//if.getCamera
    }//selectLocation
} // class SelectionManager
