/*
 * Routes map-provider callbacks and position updates to app listeners, SelectionController and
 * MapViewController. initListeners builds the provider-facing adapters, and bindProvider installs
 * them, so it must run first or null handlers get installed. Marker and feature clicks become
 * selection requests, while map clicks deselect and queue a MapClickTask on the location thread.
 * Camera events reach the controller first and then every registered camera listener. The static
 * forward methods let helper objects built with this handler reach its private handlers, and reset
 * detaches everything from the current provider.
 */
package com.quadarix.core;

import android.graphics.Point;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.models.IOnMapClickListener;
import com.quadarix.core.models.MPCameraEvent;
import com.quadarix.core.models.MPCameraEventListener;
import com.quadarix.core.models.MPIMapProvider;
import com.quadarix.core.models.MPIMarker;
import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPOnFeatureClickListener;
import com.quadarix.core.models.MPOnInfoWindowClickListener;
import com.quadarix.core.models.MPOnMarkerClickListener;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import log.model.LogEvent;
import quarino.AnalyticsEvent;
import quarino.LogDomain;

final class MapEventHandler {

    /**
     * Receives every select, select-by-id and deselect request made here.
     */
    private final SelectionController selectionController;
    /**
     * The app's own marker listener. onMarkerClick asks it before its default selection.
     */
    private MPOnMarkerClickListener markerClickListener;
    /**
     * One-shot: notifyMapControlReady clears it after the first notification.
     */
    private OnMapControlReadyListener mapControlReadyListener;
    /**
     * Set in the constructor rather than initListeners, so it exists before any provider is bound.
     * reset clears it.
     */
    private OnFloorSelectedListener floorSelectedListener;
    private IOnMapClickListener mapClickHandler;
    /**
     * The app's map-click listener. It is not installed on the provider but handed to each
     * MapClickTask.
     */
    private MPOnMapClickListener mapClickListener;
    private MPOnMarkerClickListener markerClickAdapter;
    private MPOnFeatureClickListener groundOverlayClickListener;
    private MPOnFeatureClickListener extrusionClickListener;
    private MPOnFeatureClickListener model3DClickListener;
    private MPOnInfoWindowClickListener primaryInfoWindowClickListener;
    private MPOnInfoWindowClickListener infoWindowClickAdapter;
    private MPOnInfoWindowClickListener secondaryInfoWindowClickListener;
    private MPOnInfoWindowClickListener infoWindowCloseListener;
    /**
     * Only onPositionUpdate acts, passing the result with the current navigator to
     * MapSelectionState. reset unregisters it and sets it to null, so a second reset skips the
     * removal.
     */
    private OnPositionUpdateListener positionUpdateListener = new OnPositionUpdateListener() {
        @Override
        public void onPositioningStarted(MPPositionProvider mpPositionProvider) {
        }
        @Override
        public void onPositionUpdate(MPPositionResultInterface mpPositionResult) {
            MapSelectionState.updatePosition(getMapContext().getNavigator(), mpPositionResult);
        }
        @Override
        public void onPositionFailed(MPPositionProvider mpPositionProvider) {
        }
    };
    /**
     * Also invoked directly by notifyMapControlReady with IDLE, so it must be set by initListeners
     * before that runs.
     */
    private MPCameraEventListener cameraEventListener;
    private MapHost mapContext;
    private MapViewController mapViewController;
    private OnLocationClusterClickListener clusterClickListener;
    private OnLocationSelectedListener locationSelectedListener;
    private OnVenueFoundAtCameraTargetListener venueFoundListener;
    private OnBuildingFoundAtCameraTargetListener buildingFoundListener;
    private final ListenerCollectionUnit cameraEventListeners;
    private ListenerCollectionUnit floorUpdateListeners;
    /**
     * Sync errors go through reportError to MapViewController.onError.
     */
    private final OnSyncDataReadyListener syncDataReadyListener = this::reportError;
    private final FloorSelectedListener viewHandler;
    private final WeakReference viewRef;

    /**
     * Provider-facing adapters stay null here until initListeners runs.
     */
    public MapEventHandler(MapHost mapContext, MapViewController mapViewController, SelectionController selectionController, WeakReference viewRef) {
        this.floorSelectedListener = new FloorSelectionForwarder(this);
        this.viewHandler = new DataListenerAdapter(this);
        this.selectionController = selectionController;
        this.mapViewController = mapViewController;
        this.mapContext = mapContext;
        this.cameraEventListeners = new ListenerCollectionUnit<MPCameraEventListener>();
        this.floorUpdateListeners = new ListenerCollectionUnit<OnFloorUpdateListener>();
        this.viewRef = viewRef;
    }

    /**
     * Static forwarders give helper objects access to private handlers. This one delivers the
     * error through notifyMapControlReady.
     */
    public static void forwardError(MapEventHandler mapEventHandler, MIError mapControlReady) {
        mapEventHandler.notifyMapControlReady(mapControlReady);
    }

    /**
     * Always returns false, because the selection is only queued and happens later.
     */
    public static boolean forwardLocationClick(MapEventHandler mapEventHandler, MPLocation location) {
        return mapEventHandler.postLocationClick(location);
    }

    public static void forwardInfoWindowClick(MapEventHandler mapEventHandler, MPIMarker marker) {
        mapEventHandler.onSecondaryInfoWindowClick(marker);
    }

    public static void forwardPrimaryInfoWindowClick(MapEventHandler mapEventHandler, MPIMarker marker) {
        mapEventHandler.onPrimaryInfoWindowClick(marker);
    }

    public static void forwardFloorUpdate(MapEventHandler mapEventHandler, int floorIndex) {
        mapEventHandler.onFloorIndexChanged(floorIndex);
    }

    public static void forwardLocationSelect(MapEventHandler mapEventHandler, MPLocation location) {
        mapEventHandler.handleLocationSelected(location);
    }

    public static void forwardFloorSelected(MapEventHandler mapEventHandler, MPFloor floor) {
        mapEventHandler.onFloorSelected(floor);
    }

    public static void forwardSelectionById(MapEventHandler mapEventHandler, String location) {
        mapEventHandler.selectByName(location);
    }

    public static void forwardMapClick(MapEventHandler mapEventHandler, MPLatLng latLng) {
        mapEventHandler.handleMapClick(latLng);
    }

    /**
     * Updates the venue renderer, notifies floor-update listeners, and then sets interactivity.
     * For example, a previous floor of 2 and a new index of 3 make the map interactive, while a
     * new index of 2 makes it non-interactive.
     */
    private void onFloorIndexChanged(int floorIndex) {
        SelectionRenderer venueRenderer = getMapContext().getNavigator().getVenueListener();
        if (venueRenderer != null) {
            venueRenderer.updateFloor(floorIndex);
        }

        MapSelectionState navigator = getMapContext().getNavigator();
        this.floorUpdateListeners.invoke(it -> notifyFloorUpdate(navigator, floorIndex, (OnFloorUpdateListener) it));
        if (navigator == null) {
            return;
        }
        int prevFloor = navigator.getPreviousFloor();
        boolean b = prevFloor != floorIndex;

        mapViewController.setMapInteractive(b);
    }

    private void reportError(MIError error) {
        mapViewController.onError(error);
    }

    /**
     * Installs the adapters created by initListeners. Calling it before initListeners installs
     * nulls.
     */
    public void bindProvider(MPIMapProvider mapProvider) {
        mapProvider.setOnMapClickListener(this.mapClickHandler);
        mapProvider.setOnMarkerClickListener(markerClickAdapter);
        mapProvider.setOnGroundoverlayClickListener(groundOverlayClickListener);
        mapProvider.setOnExtrusionClickListener(extrusionClickListener);
        mapProvider.setOnModel3DClickListener(model3DClickListener);
        mapProvider.setOnInfoWindowClickListener(infoWindowClickAdapter);
        mapProvider.setOnInfoWindowCloseListener(infoWindowCloseListener);
        mapProvider.setOnCameraEventListener(cameraEventListener);
    }

    public OnMapControlReadyListener getMapControlReadyListener() {
        return mapControlReadyListener;
    }

    public OnBuildingFoundAtCameraTargetListener getBuildingFoundListener() {
        return buildingFoundListener;
    }

    public OnFloorSelectedListener getFloorSelectedListener() {
        return floorSelectedListener;
    }

    public OnLocationSelectedListener getLocationSelectedListener() {
        return locationSelectedListener;
    }

    public OnVenueFoundAtCameraTargetListener getVenueFoundListener() {
        return venueFoundListener;
    }

    public MapHost getMapContext() {
        return this.mapContext;
    }

    /**
     * Replacing adapters here affects a provider only after bindProvider runs again. All three
     * feature listeners select by id with zoom-to-fit turned off.
     */
    public void initListeners() {
        this.mapClickHandler = new MapListenerAdapter(this);
        groundOverlayClickListener = s -> selectById(s);
        extrusionClickListener = s -> selectByKey(s);
        model3DClickListener = s -> forwardSelectionById(this, s);
        markerClickAdapter = m -> onMarkerClick(m);
        infoWindowClickAdapter = i -> forwardInfoWindowClick(this, i);
        infoWindowCloseListener = new InfoWindowClickAdapter(this);
        cameraEventListener = c -> dispatchCameraEvent(c);
    }

    /**
     * The string is passed as a location id.
     */
    private void selectByName(String name) {
        selectionController.selectLocationById(name, new MPSelectionBehavior.Builder().setZoomToFit(false).build());
    }

    private void onSecondaryInfoWindowClick(MPIMarker marker) {
        if (secondaryInfoWindowClickListener != null) {
            this.secondaryInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * Null input selects nothing, yet the method still returns true. The info window shows only
     * when the location is not suppressed and the overlay allows info windows on click. The camera
     * moves with no animation, the floor may change, and no zoom-to-fit is done.
     */
    public boolean selectLocation(MPLocation selection) {
        if (selection != null) {
            LogEvent event = LogEvent.Companion.create(LogDomain.Map, AnalyticsEvent.MapClick);
            event.putParameter("location_type", selection.getType());
            EventLogger.getInstance().logEvent(event);

            boolean showInfoWindow = !selection.suppressed && getMapContext().getOverlay().isInfoWindowOnClickShown();

            MPSelectionBehavior cb = new MPSelectionBehavior.Builder()
                    .setMoveCamera(true)
                    .setShowInfoWindow(showInfoWindow)
                    .setAnimationDuration(0)
                    .setZoomToFit(false)
                    .setAllowFloorChange(true).build();
            selectionController.selectLocation(selection, cb);
        }

        return true;
    }

    /**
     * Returns Unit because ListenerCollectionUnit.invoke takes a Kotlin function.
     */
    private static Unit notifyFloorUpdate(MapSelectionState navigator, int floorIndex, OnFloorUpdateListener listener) {
        listener.onFloorUpdate(navigator.getBuilding(), floorIndex);
        return Unit.INSTANCE;
    }

    private void onFloorSelected(MPFloor floor) {
        if (this.floorSelectedListener != null) {
            this.floorSelectedListener.onFloorSelected(floor.getFloorIndex());
        }

    }

    public void removeCameraEventListener(MPCameraEventListener listener) {
        synchronized (this.cameraEventListeners) {
            cameraEventListeners.remove(listener);
        }
    }

    public void addCameraEventListener(MPCameraEventListener listener) {
        cameraEventListeners.add(listener);
    }

    /**
     * Deselection and logging happen even for a null position. With no provider, only the click
     * position is stored. The locations are copied into a new list so the background task works on
     * a snapshot.
     */
    private void handleMapClick(MPLatLng latLng) {
        EventLogger.getInstance().logEvent(LogEvent.Companion.create(LogDomain.Map, AnalyticsEvent.MapClick));
        selectionController.deselectLocation();
        if (latLng != null) {
            getMapContext().getNavigator().getCameraState().setLastClickPosition(latLng);
            MapSelectionState navigator = getMapContext().getNavigator();
            MPIMapProvider provider = navigator.getCameraState().getMapProvider();
            if (provider != null) {
                ThreadManager.runOnLocationThread(new MapClickTask(navigator.getCameraState().getLastClickPosition(),
                        provider.getCameraOperator().getProjection(),
                        new DirectionsCallback(this),
                        getMapContext().getContext(),
                        navigator.getFloorIndex(),
                        new java.util.ArrayList<>(mapViewController.getLocations()),
                        this.mapClickListener));
            }
        }
    }

    /**
     * MapTask with code 0 runs on the main thread or the fallback. The false return tells the
     * caller the click was not handled yet.
     */
    private boolean postLocationClick(MPLocation location) {
        ThreadManager.runOnMainOrFallback(new MapTask(0, this, location));
        return false;
    }

    private void selectByKey(String key) {
        boolean selectionBehavior = false;
        selectionController.selectLocationById(key, new MPSelectionBehavior.Builder().setZoomToFit(selectionBehavior).build());
    }

    private void onPrimaryInfoWindowClick(MPIMarker marker) {
        if (this.primaryInfoWindowClickListener != null) {
            this.primaryInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * Events not named in the switch skip MapViewController. Registered listeners still receive
     * every event, in either case.
     */
    private void dispatchCameraEvent(MPCameraEvent event) {
        switch (event) {
            case IDLE:
                mapViewController.onCameraEvent(event);
                break;
            case MOVE_STARTED_API_ANIMATION:
            case MOVE_STARTED_DEVELOPER_ANIMATION:
            case MOVE_STARTED_GESTURE:
            case ON_MOVE:
            case MOVE_CANCELLED:
                mapViewController.onCameraEvent(event);
                break;
        }
        this.cameraEventListeners.invoke((it) -> notifyCameraEvent(event, (MPCameraEventListener) it));
    }

    public OnSyncDataReadyListener getSyncDataReadyListener() {
        return this.syncDataReadyListener;
    }

    public void removeFloorUpdateListener(OnFloorUpdateListener listener) {
        this.floorUpdateListeners.remove(listener);
    }

    public void setSecondaryInfoWindowClickListener(MPOnInfoWindowClickListener listener) {
        this.secondaryInfoWindowClickListener = listener;
    }

    /**
     * The listener is cleared before the synthetic IDLE, so later errors do not notify it again.
     * The IDLE lets the controller and camera listeners react as if the camera had settled.
     */
    private void notifyMapControlReady(MIError error) {
        if (this.mapControlReadyListener != null) {
            this.mapControlReadyListener.onMapControlReady(mapContext.getMapControl(), error);
            this.mapControlReadyListener = null;
            this.cameraEventListener.onCameraEvent(MPCameraEvent.IDLE);
        }

    }

    private void handleLocationSelected(MPLocation location) {
        selectLocation(location);
    }

    private void selectById(String locationId) {
        selectionController.selectLocationById(locationId, new MPSelectionBehavior.Builder().setZoomToFit(false).build());
    }

    /**
     * Checks run in order: the -<MIBD>- id is consumed at once. START_MARKER and END_MARKER use a
     * per-marker listener from the controller when one exists. Ids containing w0 that resolve to a
     * cluster are handled as clusters. Otherwise the app listener, then default selection, decide.
     * An id containing w0 with no cluster skips the app-listener branch and goes straight to the
     * final block.
     */
    private boolean onMarkerClick(MPIMarker marker) {
        String markerId = marker.getId();
        boolean ret = false;
        if (markerId != null) {
            switch (markerId) {
                case "-<MIBD>-":
                    ret = true;
                    return ret;
                case "START_MARKER":
                case "END_MARKER":
                    MPOnMarkerClickListener customClick = mapViewController.getMarkerClickListener(markerId);
                    if (customClick != null) {
                        customClick.onMarkerClick(marker);
                        return true;
                    }
                    // With no custom listener, start and end markers fall through to the general
                    // handling below.
                    break;
            }
        }

        final MPLocation selectedLocation = QuadaRix.getLocationById(markerId);

        if (markerId != null && markerId.contains("w0")) {
            LocationCluster clickedCluster = this.getMapContext().getNavigator().getFeature(markerId);
            if (clickedCluster != null) {

                if (clusterClickListener != null) {
                    // A true return from the cluster listener replaces the default zoom to the
                    // cluster.
                    if (clusterClickListener.onLocationClusterClick(clickedCluster.getCenter(), clickedCluster.getLocations())) {
                        return true;
                    }
                }

                Point screenSize = GeneralUtils.getScreenSize(getMapContext().getContext());
                double ZOOM_PADDING_PERCENTAGE = 0.10;
                // The padding is 10% of the smaller screen side. On a 1080 by 1920 screen,
                // min(108, 192) gives 108 pixels.
                final int visibleArea = (int) Math.min(screenSize.x * ZOOM_PADDING_PERCENTAGE, screenSize.y * ZOOM_PADDING_PERCENTAGE);
                if (getMapContext().getMapControl().getMapProvider() != null) {
                    ThreadManager.runOnMainOrFallback(() -> this.animateToCluster(clickedCluster, visibleArea));
                }
                // Returns true even when no provider exists and no animation is queued.
                return true;
            }
        } else if (selectedLocation != null && markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            LogEvent event = LogEvent.Companion.create(LogDomain.Map, AnalyticsEvent.MapClick);
            event.putParameter("location_type", selectedLocation.getType());
            EventLogger.getInstance().logEvent(event);
            return true;
        }
        // A found location is always selected, and true is returned. Without one, the app
        // listener's answer is used, or false when no listener is set.
        if (selectedLocation != null) {
            ret = this.selectLocation(selectedLocation);
        } else {
            if (markerClickListener != null) {
                ret = markerClickListener.onMarkerClick(marker);
            }
        }
        return ret;
    }

    public FloorSelectedListener getViewHandler() {
        return viewHandler;
    }

    /**
     * Animates over 1000 ms, and onCameraFinished restores interactivity once the animation
     * reports FINISHED.
     */
    private void animateToCluster(LocationCluster cluster, int visibleArea) {
        getMapContext().getMapControl().getMapProvider().getCameraOperator().animateCamera(cluster.getBounds(), 1000, visibleArea, (event) -> onCameraFinished(event));
    }

    private void onCameraFinished(MPCameraEvent event) {
        switch (event) {
            case FINISHED:
                mapViewController.setMapInteractive(true);
                break;
        }
    }

    private static Unit notifyCameraEvent(MPCameraEvent c, MPCameraEventListener it) {
        it.onCameraEvent(c);
        return Unit.INSTANCE;
    }

    public void setLocationSelectedListener(OnLocationSelectedListener listener) {
        this.locationSelectedListener = listener;
    }


    public void setVenueFoundListener(OnVenueFoundAtCameraTargetListener listener) {
        this.venueFoundListener = listener;
    }

    public void setBuildingFoundListener(OnBuildingFoundAtCameraTargetListener listener) {
        this.buildingFoundListener = listener;
    }

    public void addFloorUpdateListener(OnFloorUpdateListener listener) {
        this.floorUpdateListeners.add(listener);
    }

    public void setClusterClickListener(OnLocationClusterClickListener listener) {
        this.clusterClickListener = listener;
    }

    public void setMapClickListener(MPOnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setMarkerClickListener(MPOnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setPrimaryInfoWindowClickListener(MPOnInfoWindowClickListener listener) { this.primaryInfoWindowClickListener = listener; }

    public void setMapControlReadyListener(OnMapControlReadyListener listener) {
        this.mapControlReadyListener = listener;
    }

    /**
     * Does nothing unless a ready listener is waiting and a context exists. Otherwise the error is
     * posted as an ErrorTask to the main thread or the fallback.
     */
    public void handleError(MIError mapControlReady) {
        if (mapControlReadyListener != null  && getMapContext().getContext() != null) {
            ThreadManager.runOnMainOrFallback(
                    new ErrorTask(
                            this,
                            mapControlReady,
                            0
                    )
            );
        }
    }

    /**
     * The listener lives on the shared LocationUpdateBuffer instance rather than on this handler,
     * so reset leaves it in place.
     */
    public void registerWillUpdateLocations(OnWillUpdateLocationsOnMap listener) {
        LocationUpdateBuffer.getInstance().setListener(listener);
    }

    /**
     * Detaches from the provider currently held in the camera state before dropping the adapters.
     * A later bindProvider then needs initListeners first.
     */
    public void reset() {
        MapSelectionState navigator = this.getMapContext().getNavigator();
        MPIMapProvider provider = navigator.getCameraState().getMapProvider();
        if (provider != null) {
            this.unbindProvider(provider);
        }

        this.mapControlReadyListener = null;
        this.floorSelectedListener = null;
        this.mapClickListener = null;
        this.markerClickListener = null;
        this.primaryInfoWindowClickListener = null;
        this.secondaryInfoWindowClickListener = null;
        this.buildingFoundListener = null;
        this.mapClickHandler = null;
        this.markerClickAdapter = null;
        this.groundOverlayClickListener = null;
        this.extrusionClickListener = null;
        this.model3DClickListener = null;
        this.infoWindowClickAdapter = null;
        this.infoWindowCloseListener = null;
        this.cameraEventListener = null;
        this.clusterClickListener = null;
        this.locationSelectedListener = null;

        if (positionUpdateListener != null) {
            QuadaRix.getInternal().removeOnPositionUpdateListener(positionUpdateListener);
            positionUpdateListener = null;
        }
    }

    /**
     * Clears the map-click, marker-click, info-window and camera handlers on the given provider.
     */
    private void unbindProvider(MPIMapProvider provider) {
        provider.setOnMapClickListener(null);
        provider.setOnMarkerClickListener(null);
        provider.setOnInfoWindowClickListener(null);
        provider.setOnInfoWindowCloseListener(null);
        provider.setOnCameraEventListener(null);
    }
}
