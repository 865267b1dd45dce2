/*
 * Coordinates map rendering through an integer render state, a wait/notify update loop and a
 * refresh path. Location source, floor, position and camera events come in through the nested
 * listeners and onCameraEvent, and they call onMapStateChanged or refreshIfReady. From state 4 on,
 * and only when the SDK or the location service is ready, a request queues a RenderTask and posts
 * an UpdateTask. scheduleMapUpdate builds a renderer config from solution settings and passes an
 * UpdateMapLocationsTask to runUpdateLoop through pendingUpdate under renderLock; the loop runs
 * one task at a time until finishUpdate frees it. Selection methods highlight locations, fit the
 * camera and apply the selection on a worker thread, and a watermark view is kept in a weakly held
 * container.
 */
package com.quadarix.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.models.MPCameraEvent;
import com.quadarix.core.models.MPCameraPosition;
import com.quadarix.core.models.MPICameraOperator;
import com.quadarix.core.models.MPIMapProvider;
import com.quadarix.core.models.MPIMarker;
import com.quadarix.core.models.MPLatLng;
import com.quadarix.core.models.MPLatLngBounds;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

class RuleChangeNotifier {

    static final String TAG = "e3";
    /**
     * Guards renderState so that setRenderState compares and changes it in one step; Java monitors
     * are reentrant, so the state-change callback can read the state while this lock is held.
     */
    private final Object stateLock = new Object();
    /**
     * Monitor for the update loop: it guards pendingUpdate, and every change the loop must react
     * to (new task, finished task, resume, stop) calls notifyAll on it.
     */
    private final Object renderLock = new Object();
    MPClusterIconAdapter clusterIconAdapter;

    final MapHost mapContext;
    private final MapEventHub mapEnvironment;
    private final SelectionController selectionController;
    private final FloorSelectedListener floorListener;
    private OnPositionUpdateListener positionListener;
    LocationSourceListener locationsListener;
    /**
     * Exposed through getLocationCache and emptied by dispose.
     */
    private final HashMap locationCache;
    private View watermarkView;
    private ImageView watermarkImage;
    /**
     * Locations that were in the visible region at the last camera event that kept the same
     * integer zoom; used to detect newly visible locations.
     */
    private Set visibleLocations = new HashSet<>();
    /**
     * Base margins are read once from the inflated watermark layout; overlay margins are added to
     * these, so repeated calls do not pile up.
     */
    private int watermarkMarginStart;
    private int watermarkMarginTop;
    private int watermarkMarginEnd;
    private int watermarkMarginBottom;
    /**
     * Set when a refresh is asked for in a state that cannot serve it; replayed and cleared when
     * the state changes to 4.
     */
    private boolean needsRefresh;
    /**
     * Set by start2 and reset by stop, so only one RenderTask is queued per start.
     */
    boolean starting = false;
    /**
     * Read by the loop outside renderLock, hence volatile; stop sets it, and nothing in this class
     * resets it.
     */
    volatile boolean finished = false;
    volatile boolean paused = false;
    /**
     * True from the moment the loop hands off a task until finishUpdate runs; while it is set, the
     * loop starts no new task.
     */
    AtomicBoolean updateInProgress = new AtomicBoolean(false);
    /**
     * Only the newest scheduled task is kept: a later scheduleMapUpdate overwrites a task the loop
     * has not taken yet.
     */
    private UpdateMapLocationsTask pendingUpdate;

    /**
     * Held weakly, so this object does not keep the container view reachable; it is empty until
     * setContainerView.
     */
    private WeakReference containerRef = new WeakReference<>(null);

    /**
     * Values set here: 1 at construction, 3 after a map error, 4 when initialised or after filter
     * and reset, and 6 after a selection change.
     */
    private volatile int renderState = 0;

    private final BackgroundThread renderHandler;

    private List locations;

    /**
     * Locations highlighted by showLocations; clearSelection removes their highlight and empties
     * the list.
     */
    private final ArrayList<MPLocation> selectedLocations = new ArrayList<>();

    /**
     * Recorded by setFilter2 and used by onSelectionChanged to decide whether the current selected
     * location is kept.
     */
    private boolean singleSelectMode;
    /**
     * Worker that setFilter2 starts to apply a selection; a newer filter or dispose interrupts it.
     */
    private Thread renderThread;
    /**
     * Shared by all instances; each constructor replaces it with its own onMapStateChanged, so it
     * points at the most recently built notifier.
     */
    static MPReadyListener readyListener = new SdkReadyCallback();

    /**
     * Stores each position result on the navigator; start and failure notifications are ignored.
     */
    public static class PositionUpdateHandler implements OnPositionUpdateListener {

        private final MapHost mapContext;

        public PositionUpdateHandler(MapHost context) {
            mapContext = context;
        }

        @Override
        public void onPositionUpdate(MPPositionResultInterface positionResultInterface) {
            MapSelectionState state = mapContext.getNavigator();
            state.setPositionResult(positionResultInterface);
        }

        @Override
        public void onPositioningStarted(MPPositionProvider mpPositionProvider) {

        }

        @Override
        public void onPositionFailed(MPPositionProvider mpPositionProvider) {

        }

    }

    /**
     * Listeners are built first and the state goes to 1 before readyListener is redirected to this
     * instance; setting state 1 triggers no refresh, because only state 4 acts in
     * onRenderStateChanged.
     */
    public RuleChangeNotifier(MapHost mapContext, MapEventHub mapEnvironment, SelectionController selectionController){
        this.mapContext = mapContext;
        this.mapEnvironment = mapEnvironment;
        this.selectionController = selectionController;
        this.floorListener = new FloorSelectionHandler(mapEnvironment);
        this.positionListener = new PositionUpdateHandler(mapContext);
        this.locationsListener = new LocationsUpdateHandler(this);
        setRenderState(1);

        // The name includes this object's toString, which makes it distinct for each instance.
        renderHandler = new BackgroundThread("MISDKRenderLoop" + this);

        locationCache = new HashMap<>();
        needsRefresh = false;
        mapEnvironment.refresh();
        readyListener = this::onMapStateChanged;
        this.setEnabled(true);
    }

    /**
     * Turns location source events into refresh requests: added locations are first put in the
     * shared LocationUpdateBuffer, removals only trigger a refresh, and a status change triggers
     * one only for AVAILABLE.
     */
    public static class LocationsUpdateHandler implements LocationSourceListener {
        private final RuleChangeNotifier renderer;

        public LocationsUpdateHandler(RuleChangeNotifier renderer) {
            this.renderer = renderer;
        }

        @Override
        public void onLocationsAdded(List addedLocations, int sourceId) {
            LocationUpdateBuffer.getInstance().addPendingLocations(addedLocations);
            renderer.onMapStateChanged();
        }

        @Override
        public void onLocationsRemoved(List removedLocations, int sourceId) {
            renderer.onMapStateChanged();
        }

        @Override
        public void onStatusChanged(MPLocationSourceStatus status, int sourceId) {
            if (status == MPLocationSourceStatus.AVAILABLE) {
                renderer.onMapStateChanged();
            }
        }
    }

    /**
     * Attaches a view to the container, which is why ensureFloorSelector posts it to the main
     * thread; if the weak reference is empty, a null parent is passed. refreshBuildings runs even
     * when there is no context.
     */
    private void addFloorSelector() {
        Context context = mapContext.getContext();
        if(context!=null) {
            MPDefaultFloorSelector defaultSelector = new MPDefaultFloorSelector(context);
            FloorController fc = selectionController.getSelectionState();
            fc.attachFloorSelector((MPFloorSelectorInterface) defaultSelector, (ViewGroup)containerRef.get());
            fc.setFloorSelectedListener(floorListener);
        }
        refreshBuildings();
    }

    public static void prepare(){
        prepareImpl();
    }

    /**
     * Static entry points that forward to the private instance methods of the given notifier.
     */
    public static void addWatermarkFor(RuleChangeNotifier notifier, Context context){
        notifier.addWatermark(context);
    }

    public static void scheduleUpdateFor(RuleChangeNotifier notifier){
        notifier.scheduleMapUpdate();
    }

    public static void runUpdateLoopFor(RuleChangeNotifier notifier){
        notifier.runUpdateLoop();
    }

    private static void prepareImpl(){

    }

    /**
     * Each solution-derived setting used for the renderer config falls back to a fixed default
     * (false, 1.0 or LabelDefaults) while no solution is loaded, so a config can still be built.
     */
    private boolean is3DWallsEnabled(){
        MPSolution solution = QuadaRix.getSolution();
        if(solution==null) {
            return false;
        }
        return solution.is3DWallsEnabled();
    }

    private boolean isSolutionFlagEnabled(){
        MPSolution solution = QuadaRix.getSolution();
        if(solution==null) {
            return false;
        }
        return solution.isClipLayerEnabled();
    }

    private double getWallHeightScale(){

        MPSolution solution = QuadaRix.getSolution();
        if(solution==null) {
            return 1.0;
        }
        // The wall opacity, or its default, from the 3D settings is read as a float and widened
        // back to double.
        return solution.getConfig().getSettings3D().getWallOpacityOrDefault().floatValue();
    }

    /**
     * Adds the default selector only when none is set and the floor selector is not hidden. The
     * selector attaches to the container view, so it is added on the main thread.
     */
    private void ensureFloorSelector(){
        if(mapContext.getFloorSelector()==null && !mapContext.isFloorSelectorHidden()){
            ThreadManager.runOnMainOrFallback(this::addFloorSelector);
        }
    }

    /**
     * A missing solution counts as visible; only a whitelabel solution hides the overlay.
     * updateWatermark then loads the watermark only while the overlay is visible.
     */
    private void applySolutionVisibility(){
        boolean visible = true;
        MPSolution sol = QuadaRix.getSolution();
        if(sol!=null && sol.isWhitelabel()){
            visible = false;
        }
        mapContext.getOverlay().setVisible(visible);
        updateWatermark();
    }

    /**
     * Detaches a view, so dispose posts it to the main thread. Clearing the reference afterwards
     * makes getContainerView return null until setContainerView is called again.
     */
    private void removeWatermark() {

        if(containerRef!=null && containerRef.get()!=null){

            if(watermarkView != null){
                ViewManager manager = (ViewManager) containerRef.get();
                manager.removeView(watermarkView);
                watermarkView = null;
                watermarkImage = null;
            }

            containerRef.clear();
        }
    }

    /**
     * Blocks its caller until stop, so it needs a thread of its own. Each pass waits while paused,
     * then waits for one more notification before it looks at pendingUpdate. Example: a task is
     * scheduled while another runs; that wake-up sees updateInProgress and leaves pendingUpdate in
     * place, then finishUpdate notifies and the loop takes the task.
     */
    private void runUpdateLoop() {
        synchronized(renderLock) {
            while (!finished) {
                while ( paused && !finished) {

                    try {
                        // wait releases renderLock, which lets scheduleMapUpdate, finishUpdate,
                        // resume and stop take the lock and notify.
                        renderLock.wait();
                    } catch (InterruptedException ignored) {}

                }

                if (finished) {
                    break;
                }

                try {
                    renderLock.wait();
                } catch (InterruptedException ignored) {}

                // With no display rule manager no task starts, and pendingUpdate stays for a later
                // pass.
                Reference displayRuleManagerRef = QuadaRix.getInternal().getDisplayRuleManager();
                if (!paused
                        && !finished
                        && !updateInProgress.get()
                        && displayRuleManagerRef.get() != null
                ) {
                    // Marked busy before the hand-off; it is reset here when nothing was pending,
                    // and otherwise by finishUpdate when the task calls back.
                    updateInProgress.set(true);
                    UpdateMapLocationsTask toRun = pendingUpdate;
                    pendingUpdate = null;

                    if (toRun != null) {
                        // Runs on ThreadManager's render thread, leaving this loop free to wait
                        // again.
                        ThreadManager.runOnRenderThread(toRun);
                    } else {
                        updateInProgress.set(false);
                    }
                }
            }
        }
    }

    /**
     * Completion callback given to UpdateMapLocationsTask; waking the loop lets it start the next
     * pending task.
     */
    private void finishUpdate(){
        synchronized(renderLock) {
            updateInProgress.set(false);
            renderLock.notifyAll();
        }
    }

    /**
     * Copies the current projection and solution settings into a renderer config at scheduling
     * time, so a later camera change needs a new call. Returns quietly when the map provider,
     * display rule manager or camera operator is missing.
     */
    private void scheduleMapUpdate() {
        Reference displayRuleManagerRef = QuadaRix.getInternal().getDisplayRuleManager();
        if (mapContext.getMapControl().getMapProvider() == null || displayRuleManagerRef.get() == null) {
            return;
        }

        MPICameraOperator cameraOperator = mapContext.getMapControl().getMapProvider().getCameraOperator();
        if (cameraOperator == null) {
            return;
        }

        MPMapRendererConfig config = new MPMapRendererConfig.Builder()
                .setProjection(cameraOperator.getProjection())
                .setSelectionHighlightRule(((LoadedPipeline)displayRuleManagerRef.get()).getSolutionRule(MPSolutionDisplayRule.SELECTION_HIGHLIGHT))
                .setCollisionHandling(getCollisionHandling())
                .setCollisionDetectionEnabled(isCollisionDetectionEnabled())
                .setWallHeightScale(Double.valueOf(getWallHeightScale()))
                .setExtrusionHeightScale(Double.valueOf(getExtrusionHeightScale()))
                .set2DWallsEnabled(Boolean.valueOf(is2DWallsEnabled()))
                .set3DWallsEnabled(is3DWallsEnabled())
                .set3DExtrusionsEnabled(Boolean.valueOf(is3DExtrusionsEnabled()))
                .setClipLayerEnabled(isSolutionFlagEnabled())
                .build();
        UpdateMapLocationsTask task = new UpdateMapLocationsTask
                (
                        config,
                        this,
                        () -> finishUpdate(),
                        mapContext,
                        QuadaRix.getInternal().getDisplayRuleManager()
                );

        // Stored under renderLock so the loop reads it consistently; notifyAll ends the loop's
        // wait.
        synchronized(renderLock) {
            pendingUpdate = task;
            renderLock.notifyAll();
        }
    }

    /**
     * paused is cleared before notifying, so the woken loop leaves its pause wait.
     */
    public void resume() {
        this.paused = false;
        synchronized(renderLock) {
            renderLock.notifyAll();
        }
    }

    /**
     * No notify is needed: the loop checks the flag the next time it wakes and starts no task.
     */
    public void pause() {
        this.paused = true;
    }

    /**
     * starting guards against queuing a second RenderTask until stop() resets it.
     */
    public void start2(){
        if(this.starting){
            return;
        }
        this.starting = true;

        this.runOnRenderThread(new RenderTask(this, 0));
    }

    /**
     * finished is set before notifying, so the woken loop exits. Resetting starting lets a later
     * start2 queue a RenderTask again. Clearing the map style is checked to run on the main
     * thread.
     */
    public void stop() {
        MapSelectionState navigator = mapContext.getNavigator();
        this.finished = true;
        synchronized(renderLock) {
            renderLock.notifyAll();
        }
        this.starting = false;
        if(navigator.getCameraState().getMapProvider()!=null) {
            Checks.checkMainThread();
            navigator.getCameraState().getMapProvider().setMapStyle(null);
        }
    }

    /**
     * Every call posts a new UpdateTask to the main thread, whether or not a RenderTask was
     * already queued.
     */
    public void startAsync() {
        if(!this.starting){
            this.start2();
        }
        ThreadManager.runOnMainOrFallback(new UpdateTask(this, 0));
    }

    /**
     * Forwards only the floor index, and only when the hub has a listener set.
     */
    public static class FloorSelectionHandler implements FloorSelectedListener {

        private final MapEventHub environment;

        public FloorSelectionHandler(MapEventHub environment) {
            this.environment = environment;
        }

        @Override
        public void onFloorSelected(MPFloor mpFloor) {
            if(this.environment.getFloorSelectedListener()!=null) {
                this.environment.getFloorSelectedListener().onFloorSelected(mpFloor.getFloorIndex());
            }
        }
    }

    /**
     * On error the state becomes 3, in which onMapStateChanged drops requests. Otherwise the
     * overlay and floor selector are set up, finishInit moves to state 4, and the default venue is
     * selected if a venue listener exists.
     */
    public final void onMapReady(MIError error){
        if (error != null) {
            this.setRenderState(3);
        } else {
            QuadaRix.getInternal().addOnPositionUpdateListener(positionListener);

            applySolutionVisibility();
            ensureFloorSelector();

            this.finishInit();

            MPVenueCollection vs = QuadaRix.getVenues();
            if (vs!=null && vs.getDefaultVenue()!=null) {
                SelectionRenderer listener = mapContext.getNavigator().getVenueListener();
                if(listener!=null) {
                    listener.selectVenue(vs.getDefaultVenue());
                }
            }
        }
    }

    /**
     * Locations are reset before the change to state 4, so a refresh replayed by
     * onRenderStateChanged starts from an empty list; onError with null reports no error.
     */
    public final void finishInit() {
        this.resetLocations();
        this.setRenderState(4);
        mapEnvironment.onError((MIError) null);
    }

    /**
     * Synchronized on this object, so camera events are handled one at a time. The camera position
     * and projection are updated first, because the zoom and visible region read below come from
     * them.
     */
    public synchronized void onCameraEvent(MPCameraEvent evt) {

        MapSelectionState navigator = this.mapContext.getNavigator();
        if (navigator.getCameraState().getMapProvider() != null) {
            navigator.getCameraState().updateCameraPosition();
            navigator.getCameraState().updateProjection();

            float newZoom = navigator.getCameraState().getCameraPosition().getZoom();

            if (this.isReadyState()) {
                // Move-start and move events skip the venue lookup; every other event looks up the
                // venue at the camera target.
                switch (evt) {
                    case MOVE_STARTED_API_ANIMATION:
                    case MOVE_STARTED_DEVELOPER_ANIMATION:
                    case ON_MOVE:
                    case MOVE_STARTED_GESTURE:
                        break;
                    default:
                        if(QuadaRix.getVenues()!=null) {
                            this.notifyVenueAtCameraTarget(selectionController.getVenueFoundListener());
                        }
                        break;
                }

                // Zooms are compared after truncation to int: going from 17.2 to 17.9 counts as
                // the same level and goes to the visibility check, while 17.9 to 18.1 refreshes.
                if ((int)newZoom != (int)navigator.getCameraState().getLastZoom()) {
                    navigator.getCameraState().setLastZoom(newZoom);
                    this.selectionController.getSelectionState().setZoom(newZoom);
                    this.refreshIfReady();

                } else {
                    MPIProjection projection = navigator.getCameraState().getProjection();
                    Set currentVisibleLocations = new HashSet<>(QuadaRix.getInternal().getLocationService().getLocationsInExtend(new MPMapExtend(projection.getVisibleRegion().latLngBounds)));
                    // Refreshes only if some location is visible now that was not in the last set;
                    // a view showing fewer locations does not refresh. The set is replaced either
                    // way.
                    if (!this.visibleLocations.containsAll(currentVisibleLocations)) {
                        navigator.getCameraState().setLastZoom(newZoom);
                        this.refreshIfReady();
                    }
                    this.visibleLocations = currentVisibleLocations;
                }

            }
        }

    }

    /**
     * onRenderStateChanged runs only on a real change, so setting the same state again does
     * nothing.
     */
    public void setRenderState(int newState) {
        synchronized(this.stateLock) {
            if (newState != this.renderState) {
                this.renderState = newState;
                this.onRenderStateChanged(newState);
            }

        }
    }

    /**
     * Returns true only when a refresh was started right away. In states 2, 5 and 7 the request is
     * stored and replayed when the state becomes 4. Nothing happens once the navigator is marked
     * destroyed.
     */
    public boolean onMapStateChanged() {
        if (this.mapContext.getNavigator().isDestroyed()) {
            return false;
        } else {
            // States not listed, such as 1 and 3, drop the request without marking it.
            switch(this.getRenderState()) {
                case 2:
                case 5:
                case 7:
                    this.markNeedsRefresh();
                    return false;
                case 4:
                    this.refreshIfReady();
                    return true;
                case 6:
                    this.refreshIfReady();
                    // In state 6 the refresh runs now and is also marked, so it runs again once
                    // the state becomes 4.
                    this.markNeedsRefresh();
                    return false;
                default:
                    return false;
            }
        }
    }

    /**
     * Maps straight onto the navigator's animating flag.
     */
    public void setEnabled(boolean enabled) {
        this.mapContext.getNavigator().setAnimating(enabled);
    }

    public final void onRenderStateChanged(int state) {
        switch (state){
            case 4:
                // Performs a refresh that was requested while not in state 4
                if(needsRefresh){
                    this.refreshIfReady();
                    needsRefresh = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears any earlier selection first, then highlights each given location and adds it to
     * selectedLocations; every element must be an MPLocation with a point. With an empty list
     * nothing is highlighted and the camera stays where it is. A null customZoomLimit falls back
     * to the solution's automated zoom limit.
     */
    public void showLocations(List locations, boolean fitBounds, int duration, boolean clampZoom, Double customZoomLimit) {
        MapSelectionState navigator = this.mapContext.getNavigator();
        if (!this.selectedLocations.isEmpty()) {
            this.clearSelection();
        }

        if(customZoomLimit==null && QuadaRix.getSolution()!=null) {
            customZoomLimit = QuadaRix.getSolution().getConfig().getAutomatedZoomLimit();
        }

        Double finalCustomZoomLimit = customZoomLimit;
        if (!locations.isEmpty()) {
            if (fitBounds && navigator != null) {
                MPLatLngBounds.Builder boundsBuilder = new MPLatLngBounds.Builder();

                for (Object location : locations) {
                    MPPoint point = ((MPLocation) location).getPoint();
                    boundsBuilder.include(point.getLatLng());

                }

                // The camera move runs on the main thread, where the provider is checked again
                // because it may be gone by then; the camera callback requests a refresh.
                ThreadManager.runOnMainOrFallback(() -> {
                    if (navigator.getCameraState().getMapProvider() != null) {
                        CameraAnimator.fitBoundsOrCenter(navigator.getCameraState().getMapProvider(), boundsBuilder.build(), 0, fitBounds, duration, clampZoom, finalCustomZoomLimit, (evt) -> this.refreshOnCameraEvent(evt));
                    }

                });
            }
        }

        for (Object location : locations) {
            ((MPLocation) location).setHighlight(true);
            this.selectedLocations.add((MPLocation) location);
        }
    }

    private void refreshOnCameraEvent(MPCameraEvent event){
        this.refreshIfReady();
    }

    /**
     * Fetches matching locations asynchronously and passes them to setFilter2; a null result
     * reports failure to the callback.
     */
    public void applyFilter(MPFilter filter, boolean fitBounds, boolean isSingleSelect, int duration, boolean includeClustered, MPSuccessListener callback, boolean enforceMaxZoom, Double maxZoom) {
        QuadaRix.getLocationsAsync(null, filter, (list,error) -> {
            if(list!=null) {
                this.setFilter2(list, fitBounds, isSingleSelect, duration, includeClustered, callback, enforceMaxZoom, maxZoom);
            }else{
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Requests a refresh even when nothing was selected.
     */
    public void clearSelection() {
        for (MPLocation selectedLocation : selectedLocations) {
            selectedLocation.setHighlight(false);
        }

        selectedLocations.clear();
        this.refreshIfReady();
    }

    /**
     * Fails and reports to the callback when there is no context or map provider, or when the
     * duration check fails. On success it sets state 4, interrupts a running selection worker,
     * optionally fits the camera, and applies the selection on a new worker thread. onSuccess
     * comes after the camera move when there is one, otherwise at once, in both cases not waiting
     * for the selection.
     */
    public boolean setFilter2(List locations, boolean fitBounds, boolean isSingleSelect, int duration, boolean clampZoom, MPSuccessListener callback, boolean animate, Double maxZoom) {

        Context context = this.mapContext.getContext();
        MapSelectionState navigator= this.mapContext.getNavigator();

        if (context == null) {
            MPDebugLog.LogE(TAG, "setFilter() - Context is null");
            if (callback != null) {
                callback.onFailure();
            }

            return false;
        } else if (navigator.getCameraState().getMapProvider() == null) {
            MPDebugLog.LogE(TAG, "setFilter() - Map is null");
            if (callback != null) {
                callback.onFailure();
            }

            return false;
        } else if (Checks.checkArgument(duration >= 0, "durationMs can't be negative")) {
            // Removes null entries from the caller's list in place, so neither the bounds loop nor
            // the worker sees null.
            locations.removeAll(Collections.singletonList(null));
            this.singleSelectMode = isSingleSelect;

            // State 4 is set before the selection is applied; onSelectionChanged later moves it to
            // 6.
            this.setRenderState(4);

            if (this.renderThread != null && this.renderThread.isAlive()) {
                this.renderThread.interrupt();
                MPDebugLog.LogW(TAG, "setFilter() - Interrupted");
            }

            if (navigator.getCameraState().getMapProvider() != null && !locations.isEmpty() && fitBounds) {
                final MPLatLngBounds.Builder boundsBuilder = new MPLatLngBounds.Builder();

                for (Object location : locations) {
                    MPPoint point = ((MPLocation) location).getPoint();
                    boundsBuilder.include(point.getLatLng());
                }

                // A given maxZoom wins; otherwise the solution's automated zoom limit is used, or
                // null when there is no solution.
                Double finalCustomZoomLimit = maxZoom == null && QuadaRix.getSolution() != null
                        ? QuadaRix.getSolution().getConfig().getAutomatedZoomLimit() : maxZoom;
                ThreadManager.runOnMainOrFallback(() -> {
                    if (navigator.getCameraState().getMapProvider() != null) {
                        CameraAnimator.fitBoundsOrCenter(navigator.getCameraState().getMapProvider(), boundsBuilder.build(), 0, fitBounds, duration, animate, finalCustomZoomLimit, null);
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                });
            } else if (callback != null) {
                callback.onSuccess();
            }

            // The selection is applied off the calling thread; only the latest worker is kept for
            // interruption.
            this.renderThread = ThreadManager.newThread(() -> {
                this.setSelection(locations);
            });
            this.renderThread.start();
            return true;
        } else {
            if (callback != null) {
                callback.onFailure();
            }

            return false;
        }
    }

    public void setLocations(List locations) {
        this.locations = locations;
    }

    /** The locations last stored by setLocations, which clustering reads back. */
    public List<MPLocation> getLocationsInView() {
        return (List<MPLocation>) locations;
    }

    private void setSelection(List locations) {
        applySelection(locations);
    }

    /**
     * Does nothing without a context or map provider; the navigator receives the items on the
     * worker thread, and the follow-up runs on the main thread.
     */
    private void applySelection(List locations){
        Context c = this.mapContext.getContext();
        MapSelectionState navigator= this.mapContext.getNavigator();
        if (c != null) {
            if(navigator.getCameraState().getMapProvider()!=null) {
                navigator.setItems(locations);
                ThreadManager.runOnMainOrFallback(() -> this.onSelectionChanged(locations, navigator));
            }
        }
    }

    /**
     * Example: in single-select mode, one result and a selected location with the same z-index
     * keep that selection; a different z-index, several results, no selected location or
     * multi-select mode deselects. Afterwards state 6 is set and a refresh is requested.
     */
    private void onSelectionChanged(List locations, MapSelectionState navigator) {
        int size = locations.size();
        if (navigator.getLocation() != null && this.singleSelectMode && size == 1) {
            MPLocation newLocation = (MPLocation) locations.get(0);
            if (navigator.getLocation().getZIndex() != newLocation.getZIndex()) {
                this.selectionController.deselectLocation();
            }
        } else {
            this.selectionController.deselectLocation();
        }

        this.setRenderState(6);
        this.refreshIfReady();
    }

    /**
     * Unregisters and nulls both listeners, clears the internal state listener and the cache,
     * interrupts any selection worker, and removes the watermark on the main thread. The update
     * loop is ended by stop, not here.
     */
    public void dispose() {
        QuadaRixInternal internal = QuadaRix.getInternal();
        internal.removeOnPositionUpdateListener(this.positionListener);
        this.positionListener = null;
        internal.removeLocationsUpdatedListener(this.locationsListener);
        this.locationsListener = null;
        internal.clearOnInternalStateChangedListener();
        this.clusterIconAdapter = null;

        if (this.locationCache != null) {
            this.locationCache.clear();
        }

        if(this.renderThread != null){
            this.renderThread.interrupt();
        }

        ThreadManager.runOnMainOrFallback(() -> {
            this.removeWatermark();
        });
    }

    /**
     * Must run on the main thread, and only takes effect once QuadaRix is ready.
     */
    public void reset() {
        Checks.checkMainThread();
        if (this.mapContext.getContext() != null && QuadaRix.isReady()) {
            mapContext.getNavigator().setItems(new ArrayList());
            this.selectionController.deselectLocation();
            this.setRenderState(4);
            this.refreshIfReady();
        }
    }

    /**
     * Collision detection follows the solution's clustering setting.
     */
    private boolean isCollisionDetectionEnabled(){
        MPSolution solution = QuadaRix.getSolution();
        if(solution==null) {
            return false;
        }
        return solution.getConfig().isClusteringEnabled();
    }

    private MPCollisionHandling getCollisionHandling(){
        MPSolution solution = QuadaRix.getSolution();
        if(solution==null) {
            return LabelDefaults.collisionHandling;
        }
        return solution.getConfig().getCollisionHandling();
    }


    private double getExtrusionHeightScale(){
        MPSolution solution = QuadaRix.getSolution();
        if(solution==null) {
            return 1.0;
        }
        return solution.getConfig().getSettings3D().getExtrusionOpacityOrDefault().floatValue();
    }

    private boolean is2DWallsEnabled() {
        MPSolution solution = QuadaRix.getSolution();
        if(solution==null) {
            return false;
        }
        return solution.is2DWallsEnabled();
    }

    private boolean is3DExtrusionsEnabled() {
        MPSolution solution = QuadaRix.getSolution();
        if(solution==null) {
            return false;
        }
        return solution.is3DExtrusionsEnabled();
    }

    /**
     * Releases locations held in the shared LocationUpdateBuffer, the same buffer that
     * onLocationsAdded fills.
     */
    public void publishLocations(List locations) {
        LocationUpdateBuffer.getInstance().releaseUpdatedLocations(locations);
    }

    /**
     * Inflates and attaches the watermark once, then on every call sets its margins to the layout
     * base plus the overlay margins. Example: a base start of 8 and an overlay start of 16 give
     * 24, and calling again still gives 24. If the container is gone when inflating, the view is
     * created but not attached.
     */
    private void addWatermark(Context context) {
        ViewGroup.MarginLayoutParams params;
        if (this.watermarkView != null) {
            params = (ViewGroup.MarginLayoutParams) this.watermarkImage.getLayoutParams();
        } else {
            this.watermarkView = LayoutInflater.from(context).inflate(ResourceIds.layout.misdk_control_watermark, null, false);
            this.watermarkImage = (ImageView) this.watermarkView.findViewById(ResourceIds.id.mp_watermark);

            int layoutDir = context.getResources()
                    .getConfiguration()
                    .getLayoutDirection();

            // The image is pushed to the end side of the layout direction: right in LTR, left in
            // RTL.
            if (layoutDir == View.LAYOUT_DIRECTION_LTR) {
                this.watermarkImage.setScaleType(ImageView.ScaleType.FIT_END);
            } else if (layoutDir == View.LAYOUT_DIRECTION_RTL) {
                this.watermarkImage.setScaleType(ImageView.ScaleType.FIT_START);
            }

            params = (ViewGroup.MarginLayoutParams) this.watermarkImage.getLayoutParams();
            this.watermarkMarginStart = params.getMarginStart();
            this.watermarkMarginTop = params.topMargin;
            this.watermarkMarginEnd = params.getMarginEnd();
            this.watermarkMarginBottom = params.bottomMargin;
            if (this.containerRef != null && this.containerRef.get() != null) {
                ((ViewGroup) this.containerRef.get()).addView(this.watermarkView);
            }
        }

        Margins controlPaddingHolder = this.mapContext.getOverlay().getMargins();
        params.setMarginStart(this.watermarkMarginStart + controlPaddingHolder.getStart());
        params.topMargin = this.watermarkMarginTop + controlPaddingHolder.getTop();
        params.setMarginEnd(this.watermarkMarginEnd + controlPaddingHolder.getEnd());
        params.bottomMargin = this.watermarkMarginBottom + controlPaddingHolder.getBottom();
        this.watermarkImage.setLayoutParams(params);

    }

    public boolean isReadyState() {
        return RenderStates.isPastDataStates(getRenderState());
    }

    /**
     * Posts a LoadTask to the main thread only while the overlay is visible and a context exists.
     */
    public final void updateWatermark() {

        if (mapContext.getOverlay().isVisible()) {
            Context context = this.mapContext.getContext();
            if (context != null) {
                ThreadManager.runOnMainOrFallback(new LoadTask(0, this, context));
            }
        }
    }

    /**
     * Ignores requests before state 4; even after that it starts only when the SDK is READY or the
     * location service is AVAILABLE. Early requests are not stored here; onMapStateChanged does
     * that.
     */
    public void refreshIfReady() {
        if (this.containerRef == null || this.getRenderState() < 4) {
            return;
        }
        QuadaRixInternal internal = QuadaRix.getInternal();
        if (internal.getState() == QuadaRixState.READY || internal.getLocationService().getStatus() == MPLocationSourceStatus.AVAILABLE) {
            this.startAsync();
        }
    }

    public void markNeedsRefresh(){
        this.needsRefresh = true;
    }

    /**
     * Shows the selected location's info window and passes whether it lies on the floor currently
     * shown.
     */
    public void showSelectedInfoWindow() {
        MapSelectionState navigator= this.mapContext.getNavigator();
        MPLocation location = navigator.getLocation();
        if (location != null) {
            FloorController fc = this.selectionController.getSelectionState();
            boolean isFloor = location.getFloorIndex() == fc.getCurrentFloorIndex();
            location.showInfoWindow(isFloor);
        }

    }

    /**
     * Reports the visible venue closest to the camera target, or null when no venue is visible,
     * venues are not loaded, or the visible region could not be read. It expects a map provider;
     * callers check for one.
     */
    public void notifyVenueAtCameraTarget(OnVenueFoundAtCameraTargetListener callback) {

        MPVenueCollection venueCollection;
        MPIMapProvider provider = this.mapContext.getNavigator().getCameraState().getMapProvider();
        MPLatLngBounds visibleBounds = null;

        try {
            visibleBounds = provider.getCameraOperator().getProjection().getVisibleRegion().latLngBounds;
        } catch (IllegalStateException ex) {
            MPDebugLog.LogE(TAG, "IllegalStateException caught: " + ex.getMessage());
        }

        // When the target is exactly 0,0 the method returns without calling the callback.
        MPLatLng currentCameraCenter = provider.getCameraOperator().getCameraPosition().getTarget();

        //Point where map view center coordinates are 0,0 will never be on top of Venue area so no need to continue.
        if (currentCameraCenter.getLat() == 0 && currentCameraCenter.getLng() == 0) {
            return;
        }

        MPVenue result = null;
        venueCollection = QuadaRix.getVenues();

        if (null != venueCollection && null != visibleBounds) {
            List<MPVenue> visibleVenues = venueCollection.getVenuesInBounds(visibleBounds);
            if (null != visibleVenues && !visibleVenues.isEmpty()) {
                result = MPVenueCollection.getVenueClosestToCameraTarget(currentCameraCenter, visibleVenues);
            }
        }

        callback.onVenueFoundAtCameraTargetListener(result);
    }

    public List getLocations() {
        return this.locations;
    }

    /**
     * Queued on this instance's BackgroundThread.
     */
    public void runOnRenderThread(Runnable runnable) {
        this.renderHandler.runOnThread(runnable);
    }

    /**
     * Looks up the venue at the camera target only when the SDK is ready, isReadyState holds,
     * buildings exist and a map provider is set.
     */
    public final void refreshBuildings() {
        if (QuadaRix.isReady()) {
            MPBuildingCollection collection = QuadaRix.getBuildings();

            if (this.isReadyState() && collection != null && mapContext.getNavigator().getCameraState().getMapProvider() != null) {
                this.notifyVenueAtCameraTarget(selectionController.getVenueFoundListener());
            }

        }
    }

    /**
     * The overlay is shown only for a non-whitelabel solution; unlike applySolutionVisibility, a
     * missing solution hides it. While the navigator is not yet hidden, the first call hides it
     * and allocates a new list; later calls reuse and clear the existing list, which must already
     * be set.
     */
    public final void resetLocations(){
        MPSolution solution = QuadaRix.getSolution();
        MapSelectionState navigator= this.mapContext.getNavigator();
        mapContext.getOverlay().setVisible(solution != null && !solution.isWhitelabel());

        if(!navigator.isHidden()){
            navigator.setHidden(true);
            this.locations = new ArrayList(128);
        }

        this.locations.clear();
    }


    /**
     * Requires a map provider and a camera operator; neither is checked here.
     */
    public MPCameraPosition getCameraPosition2() {
        return this.mapContext.getNavigator().getCameraState().getMapProvider().getCameraOperator().getCameraPosition();
    }

    public View getContainerView(){
        return (View) containerRef.get();
    }

    /**
     * Read under stateLock, the same lock setRenderState uses.
     */
    public final int getRenderState() {
        synchronized(this.stateLock) {
            return this.renderState;
        }
    }

    public HashMap getLocationCache() {
        return this.locationCache;
    }

    /**
     * Null for a null marker or for an id with no location; otherwise the location found by the
     * marker's id.
     */
    public final MPLocation getLocationForMarker(MPIMarker marker) {
        return marker != null && QuadaRix.getLocationById(marker.getId()) != null ?
                QuadaRix.getLocationById(marker.getId()) : null;
    }

    /**
     * Replaces the weak reference; a watermark already attached is not moved to the new view.
     */
    public void setContainerView(View view) {
        containerRef = new WeakReference<>(view);

    }

}
