/*
 * Creates and drives one loader per kind of map data and exposes whatever each loader has cached.
 * Construction schedules loadAll on a background thread with the given listener. loadAll starts
 * the buildings, graph and label loads, counts each result down on a three-count latch and hands
 * the latch to ThreadInfo.awaitLatch. It then reports the first error seen, or null, to the
 * listener, and only after that starts the floorplan, extrusion and wall loads, whose errors go to
 * empty logging methods. Each loader is created lazily on first use and kept for later loads,
 * cancelAll and clearMemory.
 */
package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads and stores available map geometry data, buildings and navigation graphs.
 */
class MapDataLoader {
    /**
     * Static, so it is shared by every instance; countDownLatch appends each non-null error from
     * the three required loads, and this class never clears it.
     */
    static List pendingErrors = new ArrayList();

    private OfflineDataLoader buildings;
    private OfflineDataLoader graphs;
    private OfflineDataLoader floorplanLoader;
    private OfflineDataLoader extrusionLoader;
    private OfflineDataLoader wallLoader;
    private OfflineDataLoader labelLoader;

    private String solutionId;
    private OnResultReadyListener readyListener;


    /**
     * Instantiates a new Map data loader and starts loading the map data in the background.
     *
     * @param solutionId The solution id
     * @param cb Notified once buildings, graphs and labels have been loaded
     */
    public MapDataLoader(String solutionId, OnResultReadyListener cb) {
        this.solutionId = solutionId;
        this.readyListener = cb;

        // The static refreshLabels helper calls the instance refreshLabels, which runs loadAll
        // with the listener stored on the line above, so readyListener must be assigned first.
        ThreadManager.executeInBackground(() -> refreshLabels(this));
    }

    /**
     * Passes the given solution id on to the buildings loader.
     *
     * @param solutionId The solution id
     */
    public void setSolutionId(String solutionId) {
        // Hands the argument to setLocale on the buildings loader, not the solution id field: the
        // one caller passes the new language. A loader made later reads the language itself.
        if (buildings != null) buildings.setLocale(solutionId);
    }

    /**
     * Each getter returns null until its loader has been created by the matching load method;
     * after that it returns the loader's cached value cast to the expected type.
     */
    public DerivedGeometryCollection getFloorplan() {
        if(floorplanLoader == null)
            return null;
        return (DerivedGeometryCollection) floorplanLoader.getCached();
    }

    public DerivedGeometryCollection getWalls() {
        if(wallLoader == null)
            return null;
        return (DerivedGeometryCollection) wallLoader.getCached();
    }

    public GraphSet getGraphs() {
        if(graphs == null)
            return null;
        return (GraphSet) graphs.getCached();
    }

    public ItemList getLabels() {
        if(labelLoader == null)
            return null;
        return (ItemList) labelLoader.getCached();
    }

    public MPBuildingCollection getBuildings() {
        if(buildings == null)
            return null;
        return (MPBuildingCollection) buildings.getCached();
    }

    public DerivedGeometryCollection getExtrusions() {
        if(extrusionLoader == null)
            return null;
        return (DerivedGeometryCollection) extrusionLoader.getCached();
    }

    /**
     * Load all the available map data in a defined order.
     */
    public void loadAll(OnResultReadyListener cb) {
        // The count of 3 matches the three required loads below, each of whose callbacks counts
        // down once whether it succeeds or fails.
        CountDownLatch latch = new CountDownLatch(3);
        // compareAndSet(null, error) keeps the first non-null error: if buildings succeed, graphs
        // fail with E1 and labels later fail with E2, E1 is reported. Which error is first depends
        // on callback timing, not call order.
        AtomicReference<MIError> firstError = new AtomicReference<>();
        // latchDone, countDownLatchB and labelLatchDone all end in the three-argument
        // countDownLatch, so every required load is handled the same way.
        loadBuildings((error) -> {
            firstError.compareAndSet(null, error);
            latchDone(this, latch, error);
        });
        loadGraphs((error) -> {
            firstError.compareAndSet(null, error);
            countDownLatchB(latch, error);
        });

        loadLabels((error) -> {
            firstError.compareAndSet(null, error);
            labelLatchDone(this, latch, error);
        });
        ThreadInfo.awaitLatch(latch);
        if(cb != null) {
            // Reports the first failure from the required loads, or null when all succeeded.
            cb.onResultReady(firstError.get());
        }
        // The optional loads start only after the listener has been told, so their success or
        // failure never changes what the listener receives.
        loadFloorplan((error) -> {
            reportFloorplanError(error);
        });

        loadExtrusions((error) -> {
            reportExtrusionError(error);
        });

        loadWalls((error) -> {
            reportWallError(error);
        });
    }

    /**
     * Cancel loading of all the map data.
     */
    public void cancelAll() {
        // Cancels only loaders already created; ones never started are skipped.
        if((buildings != null))
            buildings.cancel();
        if((graphs != null))
            graphs.cancel();
        if((floorplanLoader != null))
            floorplanLoader.cancel();
        if((extrusionLoader != null))
            extrusionLoader.cancel();
        if((wallLoader != null))
            wallLoader.cancel();
        if((labelLoader != null))
            labelLoader.cancel();
    }

    /**
     * Clears the internal memory cache of all the components in the MapDataLoader
     *
     */
    public void clearMemory() {
        if((buildings != null))
            buildings.clearMemory();
        if((graphs != null))
            graphs.clearMemory();
        if((floorplanLoader != null))
            floorplanLoader.clearMemory();
        if((extrusionLoader != null))
            extrusionLoader.clearMemory();
        if((wallLoader != null))
            wallLoader.clearMemory();
        if((labelLoader != null))
            labelLoader.clearMemory();
    }

    /**
     * Initiate loading of the floor plan geometry.
     */
    public void loadFloorplan(OnResultReadyListener callback) {
        // The loader is created even when the feature is off. Boolean.TRUE.equals treats a null
        // flag as disabled, in which case the callback gets null at once. The callback must not be
        // null.
        if(floorplanLoader == null) {
            floorplanLoader = new DerivedGeometryLoader(new WeakReference<>(QuadaRix.getContext()), "floorplan", QuadaRix.getAPIKey(), solutionId);
        }
        if (QuadaRix.getSolution() != null && Boolean.TRUE.equals(QuadaRix.getSolution().is2DWallsEnabled())) {
            floorplanLoader.startLoad((floorplan, error) -> {
                MapDataLoader.deliverFloorplan(callback, (DerivedGeometryCollection) floorplan, error);
            });
        } else {
            callback.onResultReady(null);
        }
    }

    /**
     * Initiate loading of the wall geometry.
     */
    public void loadWalls(OnResultReadyListener callback) {
        // Same pattern as loadFloorplan, gated on the 3D walls flag instead of the 2D one.
        if(wallLoader == null) {
            wallLoader = new DerivedGeometryLoader(new WeakReference<>(QuadaRix.getContext()), "wall", QuadaRix.getAPIKey(), solutionId);
        }
        if (QuadaRix.getSolution() != null && Boolean.TRUE.equals(QuadaRix.getSolution().is3DWallsEnabled())) {
            wallLoader.startLoad((walls, error) -> {
                MapDataLoader.deliverWalls(callback, (DerivedGeometryCollection) walls, error);
            });
        } else {
            callback.onResultReady(null);
        }
    }

    /**
     * Initiate loading of the available path finding graphs.
     */
    public void loadGraphs(OnResultReadyListener cb) {
        // Graphs load with no solution flag check; the language passed in is the one current when
        // this loader is first created.
        if(graphs == null) {
            graphs = new GraphDataLoader(new WeakReference<>(QuadaRix.getContext()), QuadaRix.getAPIKey(), QuadaRix.getLanguage(), solutionId);
        }
        graphs.startLoad((graphSet, error) -> {
            MapDataLoader.deliverGraphs(cb, (GraphSet) graphSet, error);
        });
    }

    public void loadLabels(OnResultReadyListener cb) {
        if(labelLoader == null) {
            labelLoader = new RouteLayerLoader(new WeakReference<>(QuadaRix.getContext()), QuadaRix.getAPIKey(), QuadaRix.getLanguage(), solutionId);
        }
        labelLoader.startLoad((labels, error) -> {
            MapDataLoader.deliverLabels(cb, (ItemList) labels, error);
        });
    }

    /**
     * Initiate loading of buildings if available for this solution.
     */
    public void loadBuildings(OnResultReadyListener cb) {
        // Buildings load unconditionally, like graphs and labels; the loader reads the language
        // once, when it is first created.
        if(buildings == null) {
            buildings = new BuildingLoader(new WeakReference<>(QuadaRix.getContext()), QuadaRix.getAPIKey(), QuadaRix.getLanguage(), solutionId);
        }

        buildings.startLoad((buildingCollection, error) -> {
            MapDataLoader.deliverBuildings(cb, (MPBuildingCollection) buildingCollection, error);
        });
    }

    /**
     * Initiate loading of the extrusion geometry if enabled for this solution.
     */
    public void loadExtrusions(OnResultReadyListener cb) {
        // Same pattern as loadFloorplan, gated on the 3D extrusions flag.
        if(extrusionLoader == null) {
            extrusionLoader = new DerivedGeometryLoader(new WeakReference<>(QuadaRix.getContext()), "extrusion", QuadaRix.getAPIKey(), solutionId);
        }

        if (QuadaRix.getSolution() != null && Boolean.TRUE.equals(QuadaRix.getSolution().is3DExtrusionsEnabled())) {
            extrusionLoader.startLoad(
                    (extrusions, error) -> {
                        MapDataLoader.deliverExtrusions(cb, (DerivedGeometryCollection) extrusions, error);
                    });
        } else {
            cb.onResultReady(null);
        }

    }

    /**
     * Each notify method drops its data argument and forwards only the error; consumers read the
     * loaded data through the getters instead.
     */
    private static void notifyGraphs(OnResultReadyListener cb, GraphSet graphSet, MIError error) {
        cb.onResultReady(error);
    }

    public static void reportExtrusionError(MIError error) {
        logError(error);
    }

    /**
     * Static bridge so a lambda can call the private instance method.
     */
    public static void refreshLabels(MapDataLoader aThis) {
        aThis.refreshLabels();
    }

    private static void notifyLabels(OnResultReadyListener cb, ItemList externalGraphData, MIError error) {
        cb.onResultReady(error);
    }

    // MARK: Delegation methods

    private void countDownLatchB(CountDownLatch latch, MIError error) {
        // Same as countDownLatch and countDownLatchC: records the error in the shared list, then
        // counts down.
        countDownLatch(latch, error, pendingErrors);
    }

    private void countDownLatchC(CountDownLatch latch, MIError error) {
        countDownLatch(latch, error, pendingErrors);
    }

    private void refreshLabels() {
        loadAll(readyListener);
    }

    private static void notifyExtrusions(OnResultReadyListener cb, DerivedGeometryCollection geometry, MIError error) {
        cb.onResultReady(error);
    }

    /**
     * Two-argument form used by latchDone; it always records into the static pendingErrors list.
     */
    private void countDownLatch(CountDownLatch latch, MIError error) {
        countDownLatch(latch, error, pendingErrors);
    }

    public static void reportFloorplanError(MIError error) {
        logFailure(error);
    }

    public static void deliverExtrusions(OnResultReadyListener cb, DerivedGeometryCollection extrusions, MIError error) {
        notifyExtrusions(cb, extrusions, error);
    }

    public static void reportWallError(MIError error) {
        logWarning(error);
    }

    public static void deliverLabels(OnResultReadyListener cb, ItemList externalGraphData, MIError error) {
        notifyLabels(cb, externalGraphData, error);
    }

    public static void deliverBuildings(OnResultReadyListener cb, MPBuildingCollection bc, MIError error) {
        notifyBuildings(cb, bc, error);
    }

    public static void deliverGraphs(OnResultReadyListener cb, GraphSet graphSet, MIError error) {
        notifyGraphs(cb, graphSet, error);
    }

    // Errors from the optional geometry loads are ignored.
    private static void logError(MIError error) {
    }

    private static void logFailure(MIError error) {
    }

    private static void logWarning(MIError error) {
    }

    private static void notifyFloorplan(OnResultReadyListener cb, DerivedGeometryCollection floorplan, MIError error) {
        cb.onResultReady(error);
    }

    public static void deliverFloorplan(OnResultReadyListener cb, DerivedGeometryCollection floorplan, MIError error) {
        notifyFloorplan(cb, floorplan, error);
    }

    /**
     * Uses notifyGeometry rather than a walls-specific method; the effect is the same, forwarding
     * only the error.
     */
    public static void deliverWalls(OnResultReadyListener cb, DerivedGeometryCollection walls, MIError error) {
        notifyGeometry(cb, walls, error);
    }

    private static void notifyBuildings(OnResultReadyListener cb, MPBuildingCollection buildings, MIError error) {
        cb.onResultReady(error);
    }

    private static void notifyGeometry(OnResultReadyListener cb, DerivedGeometryCollection geometry, MIError error) {
        cb.onResultReady(error);
    }

    /**
     * A null error is not recorded, but the latch is counted down in every case, so a failed load
     * still releases the count instead of holding it.
     */
    private void countDownLatch(CountDownLatch latch, MIError error, List pendingErrors) {
        if(error != null) {
            pendingErrors.add(error);
        }
        latch.countDown();
    }

    /**
     * Static bridge from the labels callback to countDownLatchC.
     */
    public static void labelLatchDone(MapDataLoader aThis, CountDownLatch latch, MIError error) {
        aThis.countDownLatchC(latch, error);
    }

    /**
     * Static bridge from the buildings callback to the two-argument countDownLatch.
     */
    public static void latchDone(MapDataLoader aThis, CountDownLatch latch, MIError error) {
        aThis.countDownLatch(latch, error);
    }

    // The optional loads and the readable adapters report their errors here; they are only logged.
    public static void reportBuildingError(MIError error) {
        logError(error);
    }

    public static void reportLabelError(MIError error) {
        logError(error);
    }

    /**
     * Takes the same path as the buildings callback: record the error if any, then count down.
     */
    public static void onFetchResult(MapDataLoader aThis, CountDownLatch latch, MIError error) {
        latchDone(aThis, latch, error);
    }

    /**
     * Package-visible entry to notifyGeometry, forwarding only the error.
     */
    static void notifyDerived(OnResultReadyListener cb, DerivedGeometryCollection geometry, MIError error) {
        notifyGeometry(cb, geometry, error);
    }
}
