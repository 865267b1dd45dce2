/*
 * Creates a map control, wires its collaborators together, and exposes map, selection, filter and
 * lifecycle operations that mostly forward to those collaborators. The create() method either
 * posts construction to the main thread right away or, while QuadaRix is not yet ready, parks the
 * config in a static map under a random UUID and builds the control from a ready listener. The
 * constructor registers the instance, builds the state, selection, locations, event and overlay
 * objects, applies the config and calls initialize(). initialize() then starts content
 * synchronization, joins one already running, or reports readiness at once, depending on the
 * render state and the sync flags. Four anonymous callback objects give the collaborators access
 * to this control. They read fields through getters at call time, so they work even though they
 * exist before the constructor assigns those fields.
 */
package com.quadarix.core;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.errors.QuadaRixException;
import com.quadarix.core.models.IInfoWindowAdapter;
import com.quadarix.core.models.MPCameraEvent;
import com.quadarix.core.models.MPCameraEventListener;
import com.quadarix.core.models.MPCameraPosition;
import com.quadarix.core.models.MPIMapProvider;
import com.quadarix.core.models.MPIMarker;
import com.quadarix.core.models.MPMapStyle;
import com.quadarix.core.models.MPOnInfoWindowClickListener;
import com.quadarix.core.models.MPOnMarkerClickListener;
import log.model.LogEvent;
import quarino.AnalyticsEvent;
import quarino.LogDomain;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class MapControl {

    /**
     * Assigned first in the constructor, before any check, so it holds the construction time even
     * when construction stops at an error branch.
     */
    final long createdAtMillis;
    /**
     * Assigned only after the initialization checks pass. On the network-error branch it stays
     * null.
     */
    private QuadaRixInternal mpls;
    /**
     * The collaborator fields below are built in a fixed order by the constructor.
     * overlayController is built only after the map-provider null check passes, and
     * liveLocationSubscriber is created lazily by enableLiveData().
     */
    private SelectionManager selectionManager;
    private RuleChangeNotifier locationsController;
    private LiveLocationSubscriber liveLocationSubscriber;
    private MapSelectionState stateManager;
    private MapControlState mapControlState;
    private PositionManager overlayController;
    private MapEventHandler mapController;

    static final String logTag = "MapControl";

    // Configs waiting for QuadaRix to become ready, keyed by a generated id
    private static HashMap pendingConfigs;

    static {
        // Runs once when the class is loaded, before any create() call can reach pendingConfigs.
        FeatureFlags.loadDefaultLibrary();
        pendingConfigs = new HashMap<>();
    }

    /**
     * Starts as a weak reference to null so getContext() returns null, rather than failing, until
     * the constructor sets the real reference. Because the reference is weak, the Context is not
     * kept alive by this control.
     */
    private WeakReference contextRef = new WeakReference<Context>(null);

    /**
     * Selection callbacks handed to mapController and locationsController. Each call forwards to
     * the selection manager at the moment it runs.
     */
    private final SelectionController selectionCallbacks = new SelectionController() {

        @Override
        public void selectLocation(MPLocation location, MPSelectionBehavior behavior) {
            // Deselects everything first, so after this call only the new location is selected.
            MapControl.this.getSelectionManager().deselectAll();
            MapControl.this.getSelectionManager().selectLocation(location, behavior);
        }

        @Override
        public FloorController getSelectionState() {
            return MapControl.this.getSelectionManager().getFloorController();
        }

        @Override
        public void deselectLocation() {
            MapControl.this.getSelectionManager().deselectAll();
        }

        @Override
        public void selectLocationById(String id, MPSelectionBehavior behavior) {
            MapControl.this.getSelectionManager().selectLocationById(id, behavior);
        }

        @Override
        public OnVenueFoundAtCameraTargetListener getVenueFoundListener() {
            // Reads the selection manager's venueFoundListener field directly rather than through
            // a getter.
            return MapControl.this.getSelectionManager().venueFoundListener;
        }
    };

    /**
     * Map-state callbacks shared by mapController, selectionManager and the live location
     * subscriber.
     */
    private final MapViewController mapStateCallbacks = new MapViewController() {
        @Override
        public void onError(MIError error) {
            // initialize() calls this with null when content was already synchronized, so a null
            // error here is the no-error case passed to onMapReady.
            MapControl.this.getLocationsController().onMapReady(error);
        }

        @Override
        public void clear() {
            MapControl.this.getLocationsController().showSelectedInfoWindow();
        }

        @Override
        public ArrayList getMarkers() {
            // Returns a new ArrayList copied from the controller's list, so callers can change it
            // without touching the controller. getLocations() below returns the controller's list
            // itself.
            return new ArrayList<>(MapControl.this.getLocationsController().getLocations());
        }

        @Override
        public List getLocations() {
            return MapControl.this.getLocationsController().getLocations();
        }

        @Override
        public MPCameraPosition getCameraPosition() {
            return MapControl.this.getStateManager().getCameraState().getCameraPosition();
        }

        @Override
        public View getView() {
            return MapControl.this.getLocationsController().getContainerView();
        }

        @Override
        public void setMapInteractive(boolean interactive) {
            // Only a switch to interactive shows the selected info window and refreshes. The
            // overlay refresh below runs in both cases.
            if (interactive) {
                MapControl.this.getLocationsController().showSelectedInfoWindow();
                MapControl.this.getLocationsController().refreshIfReady();
            }
            // overlayController is null when construction stopped at the map-provider check, hence
            // the null test.
            if (MapControl.this.getOverlayController() != null) {
                MapControl.this.getOverlayController().refreshPosition();
            }
        }

        @Override
        public MPLocation getLocationForMarker(MPIMarker marker) {
            return MapControl.this.getLocationsController().getLocationForMarker(marker);
        }

        @Override
        public MPOnMarkerClickListener getMarkerClickListener(String id) {
            // The cached object for the id is cast. An entry of another type throws
            // ClassCastException.
            return (MPOnMarkerClickListener) MapControl.this.getLocationsController().getLocationCache().get(id);
        }

        @Override
        public void onCameraEvent(MPCameraEvent event) {
            MapControl.this.getLocationsController().onCameraEvent(event);
        }

        @Override
        public boolean isReady() {
            // refresh() relies on this result. Its work is done inside onMapStateChanged, and a
            // false return only leads refresh() to log.
            return MapControl.this.getLocationsController().onMapStateChanged();
        }
    };

    /**
     * Listener callbacks used by selectionManager, locationsController and the live location
     * subscriber. Each call is routed to mapController.
     */
    private final MapEventHub listenerCallbacks = new MapEventHub() {
        @Override
        public OnFloorSelectedListener getFloorSelectedListener() {
            return MapControl.this.getMapController().getFloorSelectedListener();
        }

        @Override
        public void refresh() {
            MapControl.this.getMapController().initListeners();
        }

        @Override
        public OnLocationSelectedListener getLocationSelectedListener() {
            return MapControl.this.getMapController().getLocationSelectedListener();
        }

        @Override
        public void onError(MIError error) {
            // Errors raised before QuadaRix is ready are held until the ready callback. The
            // readyError from that callback is ignored, and the original error is always the one
            // reported.
            if (QuadaRix.isReady()) {
                // The return keeps the error from also being queued for the ready callback below.
                MapControl.this.getMapController().handleError(error);
                return;
            }
            // Report the error once QuadaRix is ready
            QuadaRix.addOnQuadaRixReadyListener(readyError -> handleErrorWhenReady(error, readyError));
        }

        private void handleErrorWhenReady(MIError error, MIError readyError) {
            MapControl.this.getMapController().handleError(error);
        }

        @Override
        public void addCameraListener(MPCameraEventListener listener) {
            MapControl.this.getMapController().addCameraEventListener(listener);
        }

        @Override
        public void setWillUpdateListener(OnWillUpdateLocationsOnMap listener) {
            MapControl.this.getMapController().registerWillUpdateLocations(listener);
        }
    };

    /**
     * Host view of this control, passed to every collaborator. It gives them the overlay state,
     * floor selector, floors, navigator state, the control itself and its context.
     */
    private final MapHost floorSelectorHost = new MapHost() {
        @Override
        public MapControlState getOverlay() {
            return MapControl.this.getMapControlState();
        }

        @Override
        public boolean isFloorSelectorHidden() {
            return MapControl.this.isFloorSelectorHidden();
        }

        @Override
        public MPFloorSelectorInterface getFloorSelector() {
            return MapControl.this.getSelectionManager().getFloorController().getFloorSelector();
        }

        @Override
        public List getFloors() {
            // The floors come from the state manager's cached items, the same list getCachedList()
            // returns.
            return MapControl.this.getCachedList();
        }

        @Override
        public MapControl getMapControl() {
            return MapControl.this;
        }

        @Override
        public MapSelectionState getNavigator() {
            return MapControl.this.getStateManager();
        }

        @Override
        public Context getContext() {
            return MapControl.this.getContext();
        }
    };

    /**
     * Passes a null uuid because this path never parks a config in pendingConfigs.
     */
    private static void createMapControl(MPIMapConfig config, OnMapControlReadyListener listener) {
        new MapControl(config, null, listener);
    }

    /**
     * Public entry to the developer-mode check. initialize() uses it as the fallback when Checks
     * reports the library is not initialized.
     */
    public static void checkInitialized() {
        throwIfNotInitialized();
    }

    /**
     * The result never comes back from this method. The listener receives either the new control
     * or an error, from the constructor or later from mapController.
     */
    public static void create(MPIMapConfig config, OnMapControlReadyListener listener) {
        if (QuadaRix.isReady()) {
            // Even when QuadaRix is ready, construction is posted to the main thread (or a
            // fallback) because initialize() requires the main thread.
            ThreadManager.runOnMainOrFallback(() -> createControl(config, listener));
            return;
        }
        // Defer creation until QuadaRix is ready
        UUID randomUUID = UUID.randomUUID();
        pendingConfigs.put(randomUUID, config);
        // The lambda captures config, key and listener. scheduleCreation() then moves construction
        // onto the main thread once the ready callback fires.
        QuadaRix.addOnQuadaRixReadyListener(error -> scheduleCreation(config, randomUUID, listener, error));
    }

    /**
     * Public static forwarder that the posted lambda in scheduleCreation() calls, so the deferred
     * path goes through createOnReady().
     */
    public static void onQuadaRixReadyEvent(MPIMapConfig config, UUID uuid, OnMapControlReadyListener listener, MIError error) {
        createOnReady(error, config, uuid, listener);
    }

    public static void createControl(MPIMapConfig config, OnMapControlReadyListener listener) {
        createMapControl(config, listener);
    }

    /**
     * This static forwarder and the two below give the lambdas posted from applyConfig() and
     * initMapView() a target that takes the instance explicitly.
     */
    public static void configureInfoWindow(MapControl mapControl, MPIMapConfig config) {
        mapControl.applyInfoWindowFromConfig(config);
    }

    public static void applyMapProviderTo(MapControl mapControl, MPIMapProvider provider, View view) {
        mapControl.applyMapProvider(provider, view);
    }

    public static void applyDefaultInfoWindow(MapControl mapControl, MPDefaultInfoWindow infoWindow) {
        mapControl.applyInfoWindowAdapter(infoWindow);
    }

    /**
     * Construction runs only when QuadaRix is ready. Either create() calls it directly from the
     * main thread with a null uuid, or createOnReady() calls it after a deferred wait and passes
     * the uuid the config was parked under. Every failure path reports through the listener or
     * throws, so the listener either gets this instance later or gets an error now.
     */
    private MapControl(MPIMapConfig config, UUID uuid, OnMapControlReadyListener listener) {
        this.createdAtMillis = System.currentTimeMillis();
        // When Checks.isInitialized() returns true, the listener gets a NETWORK_ERROR with no
        // control. mpls and every collaborator stay null.
        if (Checks.isInitialized()) {
            listener.onMapControlReady(null, new MIError(MIError.NETWORK_ERROR, "QuadaRix has failed initialization due to network issues"));
        } else if (Checks.checkInitialized(MPDebugLog.sGeneralTag + logTag + " ERROR: Must be called AFTER calling QuadaRix.initialize()")) {
            this.mpls = QuadaRix.getInternal();
            // A false return means this instance was refused, and the constructor throws below
            // instead of building anything.
            if (this.mpls.registerMapControlInstance(this)) {
                if (uuid != null) {
                    // The parked config is removed only after registration succeeds, so a refused
                    // instance leaves its entry for destroyAllConfigs().
                    pendingConfigs.remove(uuid);
                }
                // This must come before mapController is built, because that constructor receives
                // a new weak reference to the Context read back through getContext().
                setContextRef(new WeakReference(config.getContext()));
                // stateManager and mapControlState are assigned before the other collaborators
                // because floorSelectorHost, which those collaborators receive, returns these two
                // fields through getters.
                this.stateManager = new MapSelectionState(this);
                this.mapControlState = new MapControlState(this);
                this.mapController = new MapEventHandler(this.floorSelectorHost, this.mapStateCallbacks, this.selectionCallbacks, new WeakReference<>(getContext()));
                this.selectionManager = new SelectionManager(this.floorSelectorHost, this.mapStateCallbacks, this.listenerCallbacks, config.getBuildingSelectionMode(), config.getFloorSelectionMode(), config.getInitialFloorIndex());
                this.locationsController = new RuleChangeNotifier(this.floorSelectorHost, this.listenerCallbacks, this.selectionCallbacks);
                // Checked only after the collaborators exist. On null the listener gets
                // SDK_NOT_INITIALIZED, overlayController stays null, and applyConfig() and
                // initialize() never run.
                if (config.getMapProvider() == null) {
                    listener.onMapControlReady(null, new MIError(MIError.SDK_NOT_INITIALIZED, "MapControl has failed initialization due to a invalid MapProvider. A new MapControl instance has probably been created while the previous one was still initializing. Please try again."));
                    return;
                }
                this.overlayController = new PositionManager(this.floorSelectorHost, config);
                // The listener is stored before initialize(), which reports its own failures
                // through the stored listener and clears it afterwards.
                this.mapController.setMapControlReadyListener(listener);
                // The config is applied first, so the map-provider attach and the info-window
                // setup are posted before initialize() starts synchronization.
                applyConfig(config);
                initialize();
                return;
            }
            throw new QuadaRixException("ERROR: This MapControl instance has already been registered");
        }
    }

    /**
     * Outside developer mode this only returns. In developer mode it logs and throws
     * QuadaRixException.
     */
    private static void throwIfNotInitialized() {
        if (MPDebugLog.isDeveloperMode()) {
            MPDebugLog.LogE(logTag, "MapControl.init() was called before calling QuadaRix.initialize() or after QuadaRix.onApplicationTerminate() was called");
            throw new QuadaRixException(MPDebugLog.sGeneralTag + logTag + " ERROR: Must be called AFTER calling QuadaRix.initialize()");
        }
    }

    private void initialize() {
        // When the check fails, the fallback runs checkInitialized(), which throws in developer
        // mode. Otherwise execution continues to the listener report below.
        if (!Checks.ensureInitializedOr(() -> checkInitialized())) {
            if (getMapController().getMapControlReadyListener() != null) {
                // The control itself is passed along with the error, and the listener is then
                // cleared so this path reports at most once.
                getMapController().getMapControlReadyListener().onMapControlReady(this, new MIError(MIError.UNKNOWN_ERROR, "MapControl.init() was called before calling QuadaRix.initialize() or after QuadaRix.onApplicationTerminate() was called"));
                getMapController().setMapControlReadyListener(null);
                return;
            }
        } else {
            Checks.checkMainThread();
            // Only render states 0, 1 and 3 proceed. State 2 is what this method sets while
            // waiting on a sync, so a second call during a sync falls to the invalid-state branch
            // below.
            int renderState = getLocationsController().getRenderState();
            if (renderState == 0 || renderState == 1 || renderState == 3) {
                // Added before any branch below, so every path leaves it attached, including the
                // error paths. onDestroy() removes it.
                this.mpls.addLocationsUpdatedListener(getLocationsController().locationsListener);
                boolean syncCalled = QuadaRix.hasSynchronizeContentBeenCalled();
                boolean syncing = QuadaRix.isSynchronizingContent() || QuadaRix.isResolvingGatewayFromSync();
                // There are three outcomes. With no sync started and none running, a sync starts
                // here. With one running, this method waits on it. With a sync already done, for
                // example syncCalled true and syncing false, both ifs are skipped and
                // onError(null) reports readiness.
                if (!syncing && !syncCalled) {
                    // Nobody has started synchronizing content yet, so start it here
                    if (!this.mpls.isTerminating() && getContext() != null && !getStateManager().isDestroyed()) {
                        getLocationsController().setRenderState(2);
                        this.mpls.synchronizeContent(true, getMapController().getSyncDataReadyListener());
                        return;
                    }
                    // Goes through listenerCallbacks.onError, which delivers the error right away
                    // if QuadaRix is ready and otherwise waits for the ready callback.
                    this.listenerCallbacks.onError(new MIError(MIError.UNKNOWN_ERROR));
                    return;
                }
                if (syncing) {
                    // Render state 2 is set before the listener is added, so a repeated
                    // initialize() during the wait is treated as invalid.
                    getLocationsController().setRenderState(2);
                    this.mpls.addOnSyncDataReadyListener(getMapController().getSyncDataReadyListener());
                    return;
                }
                this.mapStateCallbacks.onError(null);
                return;
            }
            MPDebugLog.LogE(logTag, " MapControl.init() was called while in an invalid state: " + RenderStates.getStateName(renderState));
            if (getMapController().getMapControlReadyListener() != null) {
                getMapController().getMapControlReadyListener().onMapControlReady(this, new MIError(MIError.UNKNOWN_ERROR, "MapControl.init() was called while in an invalid state"));
                getMapController().setMapControlReadyListener(null);
            }
        }
    }

    public void deSelectLocation() {
        getSelectionManager().deselectAll();
    }

    public void clearHighlight() {
        getLocationsController().clearSelection();
    }

    /**
     * This getter and those below return the raw fields. They are null before the constructor
     * assigns them, or when construction stopped early.
     */
    public MapSelectionState getStateManager() {
        return this.stateManager;
    }

    public SelectionManager getSelectionManager() {
        return this.selectionManager;
    }

    public RuleChangeNotifier getLocationsController() {
        return this.locationsController;
    }

    public MapControlState getMapControlState() {
        return this.mapControlState;
    }

    public PositionManager getOverlayController() {
        return this.overlayController;
    }

    public MapViewController getMapStateCallbacks() {
        return this.mapStateCallbacks;
    }

    public MapEventHandler getMapController() {
        return this.mapController;
    }

    /**
     * With no max zoom given, goTo() uses the solution's automated zoom limit for entities that
     * are not points.
     */
    public void goTo(MPEntity entity) {
        goTo(entity, null);
    }

    public void setMapStyle(MPMapStyle style) {
        // The style is dropped silently when the initialization check fails or no renderer has
        // been set by initMapView().
        if (Checks.ensureInitialized()) {
            SelectionRenderer venueListener = getStateManager().getVenueListener();
            if (venueListener != null) {
                venueListener.setMapStyle(style);
            }
        }
    }

    /**
     * Returns null until initMapView() has set a renderer.
     */
    public MPMapStyle getMapStyle() {
        SelectionRenderer venueListener = getStateManager().getVenueListener();
        if (venueListener != null) {
            return venueListener.getMapStyle();
        }
        return null;
    }

    /**
     * Posts to the main thread, or the fallback, before constructing, like the immediate path in
     * create(), so the constructor and initialize() run there.
     */
    private static void scheduleCreation(MPIMapConfig config, UUID uuid, OnMapControlReadyListener listener, MIError error) {
        ThreadManager.runOnMainOrFallback(() -> onQuadaRixReadyEvent(config, uuid, listener, error));
    }

    private static void createOnReady(MIError error, MPIMapConfig config, UUID uuid, OnMapControlReadyListener listener) {
        // When QuadaRix fails to become ready, no control is created and the listener is never
        // called. The config stays in pendingConfigs until destroyAllConfigs() runs.
        if (error == null) {
            new MapControl(config, uuid, listener);
        }
    }

    private void applyInfoWindowFromConfig(MPIMapConfig config) {
        setInfoWindowAdapter(config.getInfoWindowAdapter());
    }

    private void applyMapProvider(MPIMapProvider provider, View view) {
        attachMapProvider(provider, view);
    }

    public void addOnCameraEventListener(MPCameraEventListener listener) {
        getMapController().addCameraEventListener(listener);
    }

    public void removeOnCameraEventListener(MPCameraEventListener listener) {
        getMapController().removeCameraEventListener(listener);
    }

    public void addOnFloorUpdateListener(OnFloorUpdateListener listener) {
        getMapController().addFloorUpdateListener(listener);
    }

    public void removeOnFloorUpdateListener(OnFloorUpdateListener listener) {
        getMapController().removeFloorUpdateListener(listener);
    }

    /**
     * The refresh work happens inside isReady(). The only thing this method adds is a log line
     * when that returns false.
     */
    public void refresh() {
        if (!this.mapStateCallbacks.isReady()) {
            MPDebugLog.LogI(logTag, "MapControl.refresh() was called, but could not be executed");
        }
    }

    /**
     * goTo() also calls this when the entity lies on a different floor.
     */
    public void selectFloor(int floorIndex) {
        this.selectionManager.setFloor(floorIndex);
    }

    /**
     * The venue is stored on the state manager, while selectBuilding() below goes through the
     * selection manager. The camera moves only after the selection is set.
     */
    public void selectVenue(MPVenue venue, boolean moveCamera) {
        this.stateManager.setVenue(venue);
        if (moveCamera) {
            goTo(venue);
        }
    }

    public void selectBuilding(MPBuilding building, boolean moveCamera) {
        this.selectionManager.setBuilding(building);
        if (moveCamera) {
            goTo(building);
        }
    }

    public void enableLiveData(String domainType) {
        enableLiveData(domainType, null);
    }

    /**
     * The first call creates the subscriber and registers a floor-update listener. Later calls
     * reuse both. A null domainType only makes sure the subscriber exists, with no event logged
     * and no subscription made.
     */
    public void enableLiveData(String domainType, OnLiveLocationUpdateListener listener) {
        if (this.liveLocationSubscriber == null) {
            this.liveLocationSubscriber = new LiveLocationSubscriber(this.floorSelectorHost, this.mapStateCallbacks, this.listenerCallbacks);
            this.mapController.addFloorUpdateListener((building, floorIndex) -> onFloorChanged(building, floorIndex));
        }
        if (domainType != null) {
            LogEvent event = LogEvent.Companion.create(LogDomain.LiveData, AnalyticsEvent.MapLiveUpdatesEnabled);
            event.putParameter("domain_type", domainType);
            EventLogger.getInstance().logEvent(event);
            this.liveLocationSubscriber.subscribeDomain(domainType, true, listener);
        }
    }

    /**
     * Does nothing, and logs no event, until enableLiveData() has created the subscriber.
     */
    public void disableLiveData(String domainType) {
        if (this.liveLocationSubscriber != null) {
            LogEvent event = LogEvent.Companion.create(LogDomain.LiveData, AnalyticsEvent.MapLiveUpdatesDisabled);
            event.putParameter("domain_type", domainType);
            EventLogger.getInstance().logEvent(event);
            this.liveLocationSubscriber.unsubscribe(domainType);
        }
    }

    public MPLocation getLocation(MPIMarker marker) {
        return getLocationsController().getLocationForMarker(marker);
    }

    public void clearFilter() {
        getLocationsController().reset();
    }

    public void showUserPosition(boolean show) {
        getStateManager().setUserPositionShown(show);
    }

    public boolean isUserPositionShown() {
        return getStateManager().isUserPositionShown();
    }

    public void showInfoWindowOnClickedLocation(boolean show) {
        getMapControlState().setInfoWindowOnClickShown(show);
    }

    public void setMapLabelFont(Typeface typeface) {
        MPViewModel.setTypeface(typeface);
    }

    @Deprecated(since = "4.3.0")
    public void setMapLabelFont(Typeface typeface, String color, boolean showHalo) {
        if (typeface != null) {
            MPViewModel.setTypeface(typeface);
        }
        if (color != null) {
            MPViewModel.setLabelColor(color);
        }
        MPViewModel.setShowLabelHalo(showHalo);
    }

    @Deprecated(since = "4.3.0")
    public void setMapLabelTextSize(int textSize) {
        MPViewModel.setLabelTextSize(textSize);
    }

    public void hideFloorSelector(boolean hide) {
        getSelectionManager().getFloorController().setHidden(hide);
    }

    public boolean isFloorSelectorHidden() {
        return getSelectionManager().getFloorController().isHidden();
    }

    /**
     * After the selector is replaced, mapController's view handler is attached to it again and the
     * locations controller refreshes its buildings.
     */
    public void setFloorSelector(MPFloorSelectorInterface floorSelector) {
        getSelectionManager().getFloorController().setFloorSelector(floorSelector, null);
        getSelectionManager().getFloorController().setViewHandler(getMapController().getViewHandler());
        getLocationsController().refreshBuildings();
    }

    public MPFloorSelectorInterface getFloorSelector() {
        return getSelectionManager().getFloorController().getFloorSelector();
    }

    public List<MPFeatureType> getHiddenFeatures() {
        return this.stateManager.getHiddenFeatures();
    }

    public void setHiddenFeatures(List<MPFeatureType> list) {
        // A null list is replaced with an empty one, so the state manager never stores null hidden
        // features.
        if (list == null) {
            this.stateManager.setHiddenFeatures(new ArrayList<>(0));
        } else {
            this.stateManager.setHiddenFeatures(list);
        }
    }

    public void setClusterIconAdapter(MPClusterIconAdapter clusterIconAdapter) {
        // Writes the adapter straight into the locations controller's field.
        this.locationsController.clusterIconAdapter = clusterIconAdapter;
    }

    public void setOnLocationSelectedListener(OnLocationSelectedListener listener) {
        getMapController().setLocationSelectedListener(listener);
    }

    public void setOnMapClickListener(MPOnMapClickListener listener) {
        getMapController().setMapClickListener(listener);
    }

    public void setOnMarkerClickListener(MPOnMarkerClickListener listener) {
        getMapController().setMarkerClickListener(listener);
    }

    public void setOnLocationClusterClickListener(OnLocationClusterClickListener listener) {
        getMapController().setClusterClickListener(listener);
    }

    public void setOnCurrentVenueChangedListener(OnVenueFoundAtCameraTargetListener listener) {
        getMapController().setVenueFoundListener(listener);
    }

    public void setOnCurrentBuildingChangedListener(OnBuildingFoundAtCameraTargetListener listener) {
        getMapController().setBuildingFoundListener(listener);
    }

    public void setInfoWindowAdapter(IInfoWindowAdapter adapter) {
        // Must run on the main thread. If no map provider is attached yet, the adapter is dropped,
        // which is why applyConfig() posts this call.
        Checks.checkMainThread();
        if (getStateManager().getCameraState().getMapProvider() != null) {
            getStateManager().getCameraState().getMapProvider().setInfoWindowAdapter(adapter);
        }
    }

    public void setOnMarkerInfoWindowCloseListener(MPOnInfoWindowClickListener listener) {
        getMapController().setSecondaryInfoWindowClickListener(listener);
    }

    public void setOnMarkerInfoWindowClickListener(MPOnInfoWindowClickListener listener) {
        getMapController().setPrimaryInfoWindowClickListener(listener);
    }

    public void setOnWillUpdateLocationsOnMap(OnWillUpdateLocationsOnMap listener) {
        getMapController().registerWillUpdateLocations(listener);
    }

    /**
     * The margins are stored even without a provider, so the padding getters below return the last
     * values passed here.
     */
    public void setMapPadding(int start, int top, int end, int bottom) {
        if (getStateManager().getCameraState().getMapProvider() != null) {
            getStateManager().getCameraState().getMapProvider().setPadding(start, top, end, bottom);
        }
        getMapControlState().setMargins(new Margins(start, top, end, bottom));
        getLocationsController().updateWatermark();
    }

    public int getMapViewPaddingTop() {
        return getMapControlState().getMargins().getTop();
    }

    public int getMapViewPaddingBottom() {
        return getMapControlState().getMargins().getBottom();
    }

    public int getMapViewPaddingStart() {
        return getMapControlState().getMargins().getStart();
    }

    public int getMapViewPaddingEnd() {
        return getMapControlState().getMargins().getEnd();
    }

    public MPSelectionMode getBuildingSelectionMode() {
        return this.selectionManager.getBuildingSelectionMode();
    }

    public void setBuildingSelectionMode(MPSelectionMode mode) {
        this.selectionManager.setBuildingSelectionMode(mode);
    }

    public MPSelectionMode getFloorSelectionMode() {
        return this.selectionManager.getFloorSelectionMode();
    }

    public void setFloorSelectionMode(MPSelectionMode mode) {
        this.selectionManager.setFloorSelectionMode(mode);
    }

    /**
     * Render states 0 to 3 need nothing. Any other value calls finishInit(). A null locations
     * controller, left when construction stopped early, is skipped.
     */
    public void recoverState() {
        RuleChangeNotifier locationsController2 = getLocationsController();
        if (locationsController2 != null) {
            switch (locationsController2.getRenderState()) {
                case 0:
                case 1:
                case 2:
                case 3:
                    return;
                default:
                    getLocationsController().finishInit();
                    return;
            }
        }
    }

    /**
     * Only a render state above 0 counts as started. onDestroy() sets 0, so a destroyed control
     * reports false.
     */
    public boolean isStarted() {
        return getLocationsController().getRenderState() > 0;
    }

    /**
     * Resumes the locations controller before logging. onStop() pauses it. onPause() and
     * onResume() only log.
     */
    public void onStart() {
        getLocationsController().resume();
        MPDebugLog.LogI(logTag, "EXTERNAL EVENT - onStart");
        EventLogger.getInstance().logEvent(LogEvent.Companion.create(LogDomain.ApplicationLifetime, AnalyticsEvent.ForegroundEntered));
    }

    public void onPause() {
        MPDebugLog.LogI(logTag, "EXTERNAL EVENT - onPause");
        EventLogger.getInstance().logEvent(LogEvent.Companion.create(LogDomain.ApplicationLifetime, AnalyticsEvent.BackgroundEntered));
    }

    public void onSaveInstanceState(Bundle bundle) {
        MPDebugLog.LogI(logTag, "EXTERNAL EVENT - onSaveInstanceState");
    }

    public void onRestoreInstanceState(Bundle bundle) {
        MPDebugLog.LogI(logTag, "EXTERNAL EVENT - onRestoreInstanceState");
    }

    public void onResume() {
        MPDebugLog.LogI(logTag, "EXTERNAL EVENT - onResume");
    }

    public void onStop() {
        getLocationsController().pause();
        MPDebugLog.LogI(logTag, "EXTERNAL EVENT - onStop");
    }

    public void onDestroy() {
        // Teardown order matters. The map is destroyed and listeners removed first. The state
        // manager is marked destroyed so no new sync can start, then the controllers are stopped.
        // After that the provider is detached, render state 0 is set and the instance is
        // unregistered, and the context is released last.
        MPIMapProvider mapProvider = getMapProvider();
        if (mapProvider != null) {
            // The map is destroyed first, before its listeners, state and provider are cleared
            // below.
            mapProvider.destroyMap(null);
        }
        this.mpls.removeLocationsUpdatedListener(getLocationsController().locationsListener);
        getStateManager().setDestroyed(true);
        getMapController().reset();
        getLocationsController().stop();
        getLocationsController().dispose();
        // Null when construction stopped at the map-provider check.
        if (this.overlayController != null) {
            this.overlayController.release();
        }
        SelectionRenderer venueListener = getStateManager().getVenueListener();
        if (venueListener != null) {
            venueListener.destroy();
        }
        if (getSelectionManager().getFloorController() != null) {
            getSelectionManager().getFloorController().destroy();
            // The building is cleared only when a floor controller existed to destroy.
            getStateManager().setBuilding((MPBuilding) null);
        }
        if (getStateManager().getCameraState().getMapProvider() != null) {
            // The info window adapter is removed before the provider is cleared and detached from
            // the camera state.
            getStateManager().getCameraState().getMapProvider().setInfoWindowAdapter(null);
            getStateManager().getCameraState().getMapProvider().clear();
            getStateManager().getCameraState().setMapProvider((MPIMapProvider) null);
        }
        getLocationsController().setRenderState(0);
        this.mpls.unregisterMapControlInstance(this);
        if (this.liveLocationSubscriber != null) {
            this.liveLocationSubscriber.unsubscribeAll();
        }
        // Clearing the reference makes getContext() return null from now on.
        this.contextRef.clear();
    }

    public void onLowMemory() {
        MPDebugLog.LogW(logTag, "EXTERNAL EVENT - onLowMemory");
        this.mpls.getMemoryManager().trimMemory(10);
    }

    public void onLanguageChanged(String newLanguage, String oldLanguage) {
        MPDebugLog.LogI(logTag, "onQuadaRixLanguageChanged() - " + oldLanguage + " -> " + newLanguage);
    }

    public void onStateChanged(QuadaRixState state, QuadaRixState previousState) {
        MPDebugLog.LogI(logTag, "onQuadaRixStateChanged() - " + QuadaRixState.getStateNameDebug(previousState) + " -> " + QuadaRixState.getStateNameDebug(state));
    }

    public void onApiKeyChanged(String newApiKey, String oldApiKey) {
        MPDebugLog.LogI(logTag, "onQuadaRixAPIKeyChanged() - " + oldApiKey + " -> " + newApiKey);
    }

    public MPFloor getCurrentBuildingFloor() {
        return getSelectionManager().getFloorController().getCurrentFloor();
    }

    public MPVenue getCurrentVenue() {
        return this.stateManager.getVenue();
    }

    public double getCurrentQuadaRixZoom() {
        return getStateManager().getCameraState().getZoom();
    }

    public MPBuilding getCurrentBuilding() {
        return this.stateManager.getBuilding();
    }

    public int getCurrentFloorIndex() {
        return getStateManager().getFloorIndex();
    }

    /**
     * A null entity does nothing. Point entities animate to their position. Other entities fit
     * their bounds.
     */
    public void goTo(MPEntity entity, Double maxZoom) {
        if (entity != null) {
            if (entity.isPoint()) {
                // The last numeric argument is 20 when the current zoom is below 20 and 0
                // otherwise. For example, zoom 17.5 passes 20 and zoom 21 passes 0.
                CameraAnimator.animateToPosition(this.stateManager.getCameraState().getMapProvider(), getMapStateCallbacks().getCameraPosition(), entity.getPosition(), true, this.stateManager.getCameraState().getZoom() < 20.0f ? 20.0f : 0.0f, 0, null);
            } else {
                // The automated limit is used only when no maxZoom was given and a solution
                // exists. Otherwise a null maxZoom is passed on.
                if (maxZoom == null && QuadaRix.getSolution() != null) {
                    maxZoom = QuadaRix.getSolution().getConfig().getAutomatedZoomLimit();
                }
                CameraAnimator.fitBounds(this.stateManager.getCameraState().getMapProvider(), entity.getBounds(), true, 0, maxZoom);
            }
            // The floor changes only when it differs from the current one and is not
            // Integer.MAX_VALUE. For example, with the current floor at 1 and the entity on floor
            // 3, the state manager, the selection manager and the floor selector are all set to 3.
            int floorIndex = entity.getPosition().getFloorIndex();
            if (floorIndex != getCurrentFloorIndex() && floorIndex != Integer.MAX_VALUE) {
                this.stateManager.setFloorIndex(floorIndex);
                selectFloor(floorIndex);
                if (getFloorSelector() != null) {
                    getFloorSelector().setSelectedFloorByZIndex(floorIndex);
                }
            }
        }
    }

    public void selectLocation(MPLocation location, MPSelectionBehavior behavior) {
        getSelectionManager().selectLocation(location, behavior);
    }

    public void selectLocation(String locationId, MPSelectionBehavior behavior) {
        getSelectionManager().selectLocationById(locationId, behavior);
    }

    public void setHighlight(List<MPLocation> list, MPHighlightBehavior behavior) {
        // Behavior fields are unpacked here, so a null behavior throws NullPointerException.
        getLocationsController().showLocations(list, behavior.getMoveCamera(), behavior.getAnimationDuration(), behavior.getZoomToFit(), behavior.getMaxZoom());
    }

    public void setFilter(MPFilter filter, MPFilterBehavior behavior, MPSuccessListener listener) {
        getLocationsController().applyFilter(filter, behavior.getMoveCamera(), behavior.getShowInfoWindow(), behavior.getAnimationDuration(), behavior.getAllowFloorChange(), listener, behavior.getZoomToFit(), behavior.getMaxZoom());
    }

    /**
     * Unlike the filter overload above, this one takes no success listener (null is passed) and
     * returns the controller's boolean result.
     */
    public boolean setFilter(List<MPLocation> list, MPFilterBehavior behavior) {
        return getLocationsController().setFilter2(list, behavior.getMoveCamera(), behavior.getShowInfoWindow(), behavior.getAnimationDuration(), behavior.getAllowFloorChange(), null, behavior.getZoomToFit(), behavior.getMaxZoom());
    }

    private void setTileFadeEnabled(boolean enabled) {
        SelectionRenderer venueListener = getStateManager().getVenueListener();
        if (venueListener != null) {
            venueListener.setTileFadeInEnabled(enabled);
        }
    }

    private void applyConfig(MPIMapConfig config) {
        // The map view is set up first. Each nullable option below is applied only when the config
        // sets it, and the font size only when it is positive.
        initMapView(config.getMapProvider(), config.getMapView());
        if (config.getShowFloorSelector() != null) {
            hideFloorSelector(!config.getShowFloorSelector());
        }
        if (config.getTileFadeInEnabled() != null) {
            setTileFadeEnabled(config.getTileFadeInEnabled().booleanValue());
        }
        if (config.getShowInfoWindowOnClickedLocation() != null) {
            showInfoWindowOnClickedLocation(config.getShowInfoWindowOnClickedLocation());
        }
        if (config.getShowUserPosition() != null) {
            showUserPosition(config.getShowUserPosition());
        }
        if (config.getShowFontHalo() != null) {
            setMapLabelFont(config.getFontTypeface(), config.getFontColor(), config.getShowFontHalo().booleanValue());
        }
        if (config.getFontTextSize() > 0) {
            setMapLabelTextSize(config.getFontTextSize());
        }
        if (config.getFloorSelector() != null) {
            setFloorSelector(config.getFloorSelector());
        }
        if (config.getClusterIconAdapter() != null) {
            setClusterIconAdapter(config.getClusterIconAdapter());
        }
        // A custom adapter is applied on the main thread. The return keeps the default info window
        // from being built as well.
        if (config.getInfoWindowAdapter() != null) {
            ThreadManager.runOnMainOrFallback(() -> configureInfoWindow(this, config));
            return;
        }
        // The map view is cast to ViewGroup, so a view of another kind throws ClassCastException.
        MPDefaultInfoWindow infoWindow = new MPDefaultInfoWindow(config.getContext(), (ViewGroup) config.getMapView());
        ThreadManager.runOnMainOrFallback(() -> applyDefaultInfoWindow(this, infoWindow));
    }

    private void applyInfoWindowAdapter(IInfoWindowAdapter adapter) {
        setInfoWindowAdapter(adapter);
    }

    /**
     * A new renderer replaces the old one on each call. The provider is attached, by a posted
     * call, only when neither a provider nor a container view is present yet.
     */
    private void initMapView(MPIMapProvider provider, View view) {
        SelectionRenderer selectionRenderer = new SelectionRenderer(QuadaRix.getAPIKey(), provider);
        getStateManager().setVenueListener(selectionRenderer);
        if (getStateManager().getCameraState().getMapProvider() == null && getLocationsController().getContainerView() == null) {
            ThreadManager.runOnMainOrFallback(() -> applyMapProviderTo(this, provider, view));
        }
    }

    /**
     * The event handler binds the provider first, then the camera state stores it. After that the
     * container view is set and the watermark updated.
     */
    private void attachMapProvider(MPIMapProvider provider, View view) {
        getMapController().bindProvider(provider);
        getStateManager().getCameraState().setMapProvider(provider);
        getLocationsController().setContainerView(view);
        getLocationsController().updateWatermark();
    }

    public MPIMapProvider getMapProvider() {
        return getStateManager().getCameraState().getMapProvider();
    }

    public List getCachedList() {
        return getStateManager().getItems();
    }

    /**
     * Returns null before the constructor sets the Context, after onDestroy(), or once the Context
     * has been garbage-collected.
     */
    public Context getContext() {
        return (Context) this.contextRef.get();
    }

    public void setContextRef(WeakReference weakReference) {
        this.contextRef = weakReference;
    }

    public static void destroyAllConfigs() {
        // This destroys every config still waiting for QuadaRix, then empties the map. It is
        // shared by all instances because the map is static.
        for (MPIMapConfig config : (Collection<MPIMapConfig>) pendingConfigs.values()) {
            // Each parked config is destroyed before the map is emptied.
            config.destroy();
        }
        pendingConfigs.clear();
    }

    /**
     * Both parameters are ignored. Any floor update notifies the subscriber through
     * onCameraIdle().
     */
    private void onFloorChanged(MPBuilding building, int floorIndex) {
        this.liveLocationSubscriber.onCameraIdle();
    }
}
