/*
 * Loads the solution's offline data through one lazily created OfflineDataLoader per kind of data,
 * plus one MapDataLoader per synced venue, and serves the results through typed getters. syncData
 * loads the solution first. Its callback, onInitialSyncDone, then starts the app config, venues,
 * categories, user roles, data set cache and data set loads, followed by either the venue handlers
 * or the buildings loader. It blocks on a CountDownLatch until each latched load has reported,
 * then passes the collected syncErrors to onAllDataReady. retryLoadingData replays only the loads
 * whose network error codes were recorded. Once a provider is created it is reused until
 * terminateDataProviders cancels it and nulls its field.
 */
package com.quadarix.core

import android.annotation.SuppressLint
import android.content.Context
import com.quadarix.core.errors.MIError
import com.quadarix.core.errors.MIErrorEnum
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

/**
 * mQuadaRix supplies everything the loads need: the application context reference, API key,
 * language, synced venues, network options and state. It also receives sync errors and the final
 * onAllDataReady call.
 */
internal class QuadaRixLoader(private val mQuadaRix: QuadaRixInternal) {
    /**
     * Each provider stays null until its init method first creates it. terminateDataProviders
     * cancels and nulls eight of them; the user roles, walls, extrusions and floorplans providers
     * are left as they are.
     */
    private var appConfigProvider: OfflineDataLoader<*>? = null
    private var solutionProvider: OfflineDataLoader<*>? = null
    private var venuesProvider: OfflineDataLoader<*>? = null
    private var buildingsProvider: OfflineDataLoader<*>? = null
    private var categoriesProvider: OfflineDataLoader<*>? = null
    private var userRolesProvider: OfflineDataLoader<*>? = null
    private var graphProvider: OfflineDataLoader<*>? = null
    private var wallsProvider: OfflineDataLoader<*>? = null
    private var extrusionsProvider: OfflineDataLoader<*>? = null
    private var floorplansProvider: OfflineDataLoader<*>? = null
    private var routeLayersProvider: OfflineDataLoader<*>? = null
    private var dataSetProvider: OfflineDataLoader<*>? = null
    /**
     * Set true only by the listener passed to initDataSetProvider in onInitialSyncDone. While it
     * is false, getDataSet only logs a warning and still does the lookup.
     */
    private var dataSetsReady: Boolean = false

    /**
     * Keyed by venue id. terminateDataProviders sets this to null, after which addVenueHandler,
     * getVenueHandler and removeVenueHandler do nothing. onInitialSyncDone recreates the map when
     * a specific venue is loaded.
     */
    private var venueHandlers: HashMap<String, MapDataLoader>? = HashMap(1)
    /**
     * Keyed by the data key from resolveCurrentDataKeyNoLang. Entries are written only by
     * dataSetCallback.
     */
    private var dataSets: HashMap<String, MPDataSet>? = HashMap(1)

    /**
     * Filled by recordSyncError. syncData replaces it with a new list, and retryLoadingData copies
     * it and then clears it.
     */
    private var syncErrors: ArrayList<MIError> = ArrayList()

    /**
     * A null id or null handler is ignored. A second handler for the same id replaces the first in
     * the map, and the first is not cancelled here.
     */
    fun addVenueHandler(venueId: String?, dataHandler: MapDataLoader?) {
        venueId?.let {
            this.venueHandlers?.let { map ->
                if (dataHandler != null) {
                    map[it] = dataHandler
                }
            }
        }
    }

    /**
     * Returns true only when every required provider exists and each reports fileExists. If any of
     * them is still null, the nested lets fall through to the final false.
     */
    fun checkOfflineDataAvailability(): Boolean {
        // With no synced venues, buildings, graph and route layers files are also required, eight
        // in all. With synced venues, only five shared files are checked, because venue data comes
        // from the handlers.
        if (this.mQuadaRix.syncedVenues.isEmpty()) {
            solutionProvider?.let { solProvider ->
                appConfigProvider?.let { appProvider ->
                    categoriesProvider?.let { catProvider ->
                        venuesProvider?.let { venProvider ->
                            buildingsProvider?.let { buiProvider ->
                                userRolesProvider?.let { usrProvider ->
                                    graphProvider?.let { gphProvider ->
                                        routeLayersProvider?.let { rlProvider ->
                                            return solProvider.fileExists() && appProvider.fileExists() && catProvider.fileExists() && venProvider.fileExists() && buiProvider.fileExists() && usrProvider.fileExists() && gphProvider.fileExists() && rlProvider.fileExists()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            solutionProvider?.let { solProvider ->
                appConfigProvider?.let { appProvider ->
                    categoriesProvider?.let { catProvider ->
                        venuesProvider?.let { venProvider ->
                            userRolesProvider?.let { usrProvider ->
                                return solProvider.fileExists() && appProvider.fileExists() && catProvider.fileExists() && venProvider.fileExists() && usrProvider.fileExists()
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Only drops in-memory copies; every provider stays assigned and can reload. The walls,
     * extrusions, floorplans and user roles providers are not cleared here.
     */
    fun clearDataProvidersCache() {
        solutionProvider?.clearMemory()
        appConfigProvider?.clearMemory()
        venuesProvider?.clearMemory()
        buildingsProvider?.clearMemory()
        categoriesProvider?.clearMemory()
        graphProvider?.clearMemory()
        routeLayersProvider?.clearMemory()
        userRolesProvider?.clearMemory()
        dataSetProvider?.clearMemory()
        // Venue handlers' caches are cleared here but they stay in the map, unlike in
        // terminateDataProviders.
        venueHandlers?.let {
            for (handler in it.values) {
                handler.clearMemory()
            }
        }
    }

    fun destroy() {
        terminateDataProviders()
    }

    fun getAppConfig(): MPAppConfig? {
        // The nullable cast yields null both when the provider has not been created and when it
        // has nothing cached yet.
        return appConfigProvider?.let { return it.cached as MPAppConfig? }
    }

    fun getBuildings(): MPBuildingCollection? {
        // As soon as any venue handler is registered, the buildings from every handler are
        // combined and buildingsProvider is ignored. Buildings are only read from
        // buildingsProvider when the map is empty or null.
        venueHandlers?.takeUnless { it.isEmpty() }?.let {
            return this.venueHandlers?.values.orEmpty().map { h -> h.buildings }.toList().run { MPBuildingCollection.combine(this) }
        }
        return buildingsProvider?.let { return it.cached as MPBuildingCollection? }
    }

    fun getCategories(): MPCategoryCollection? {
        return categoriesProvider?.let { return it.cached as MPCategoryCollection? }
    }

    fun getDataSet(dataKey: String?): MPDataSet? {
        if (!dataSetsReady) {
            MPDebugLog.LogW(TAG, "DataSet is not ready yet")
        }
        // Returns null for a null key or an unknown key, including before dataSetCallback has
        // stored anything.
        return dataKey?.let { dataSets?.get(it) }
    }

    fun getDerivedExtrusions(): DerivedGeometryCollection? {
        // With handlers present, each handler's extrusions, which may be null, is collected and
        // merged under the "extrusion" tag. For example, two venue handlers give a two-element
        // list for DerivedGeometryCollection.merge.
        if (!this.venueHandlers.isNullOrEmpty()) {
            val list: ArrayList<DerivedGeometryCollection?> = ArrayList()
            for (mapDataLoader in this.venueHandlers?.values.orEmpty()) {
                list.add(mapDataLoader.extrusions)
            }
            return DerivedGeometryCollection.merge(list, "extrusion")
        }
        return extrusionsProvider?.let { return it.cached as DerivedGeometryCollection? }
    }

    fun getDerivedFloorplans(): DerivedGeometryCollection? {
        // Same pattern as getDerivedExtrusions, using each handler's floorplan and the "floorplan"
        // tag.
        if (!this.venueHandlers.isNullOrEmpty()) {
            val list: ArrayList<DerivedGeometryCollection?> = ArrayList()
            for (mapDataLoader in this.venueHandlers?.values.orEmpty()) {
                list.add(mapDataLoader.floorplan)
            }
            return DerivedGeometryCollection.merge(list, "floorplan")
        }
        return floorplansProvider?.let { return it.cached as DerivedGeometryCollection? }
    }

    fun getDerivedWalls(): DerivedGeometryCollection? {
        // Same pattern as getDerivedExtrusions, using each handler's walls and the "wall" tag.
        if (!this.venueHandlers.isNullOrEmpty()) {
            val list: ArrayList<DerivedGeometryCollection?> = ArrayList()
            for (mapDataLoader in this.venueHandlers?.values.orEmpty()) {
                list.add(mapDataLoader.walls)
            }
            return DerivedGeometryCollection.merge(list, "wall")
        }
        return wallsProvider?.let { return it.cached as DerivedGeometryCollection? }
    }

    fun getGraphs(): GraphSet? {
        if (!this.venueHandlers.isNullOrEmpty()) {
            // Merges the graphs of all registered handlers. The cached graphProvider value is used
            // only when no handler is registered.
            return GraphSet.merge(this.venueHandlers?.values.orEmpty().map { h -> h.graphs }.toList())
        }
        return graphProvider?.let { return it.cached as GraphSet? }
    }

    fun getRouteLayers(): ItemList? {
        if (!this.venueHandlers.isNullOrEmpty()) {
            // Concatenates each handler's labels into one ItemList. The cached routeLayersProvider
            // value is used only when no handler is registered.
            return ItemList.concat(this.venueHandlers?.values.orEmpty().map { h -> h.labels }.toList())
        }
        return routeLayersProvider?.let { return it.cached as ItemList? }
    }

    fun getSolution(): MPSolution? {
        return solutionProvider?.let { return it.cached as MPSolution? }
    }

    fun getUserRoles(): MPUserRoleCollection? {
        return userRolesProvider?.let { return it.cached as MPUserRoleCollection? }
    }

    fun getVenueHandler(venueId: String?): MapDataLoader? {
        return venueHandlers?.let { venueId?.let { venueId -> it[venueId] } }
    }

    fun getVenueHandlers(): List<MapDataLoader> {
        return venueHandlers?.let {
            // Returns a copy, so later changes to the map do not alter a list already handed out.
            ArrayList(it.values)
        } ?: ArrayList()
    }

    fun getVenues(): MPVenueCollection? {
        return venuesProvider?.let { return it.cached as MPVenueCollection? }
    }

    /**
     * If the context reference is null, this returns before creating the loader and the listener
     * is not called. The listener gets only the error; the loaded solution is read later through
     * getSolution.
     */
    fun initSolutionData(onResultReadyListener: OnResultReadyListener) {
        if (solutionProvider == null) {
            val applicationContextReference: WeakReference<Context> = mQuadaRix.getApplicationContextReference() ?: return
            val apiKey = mQuadaRix.getAPIKey()
            solutionProvider = SolutionAsyncLoader(applicationContextReference, apiKey)
        }
        solutionProvider?.let { it.startLoad { _, e -> onResultReadyListener.onResultReady(e) } }
    }

    /**
     * Each load gets a no-op listener, so its errors are discarded. Floorplans, extrusions and
     * walls check getSolution for their flags, so they load only after the solution is available;
     * otherwise they report success at once.
     */
    fun loadAdditionalData() {
        initFloorplans { }
        initExtrusions { }
        initWalls { }
        initGraphs { }
        initRouteLayers { }
    }

    /**
     * Only removes the map entry. The removed handler is not cancelled or cleared.
     */
    fun removeVenueHandler(venueId: String?) {
        venueHandlers?.let { map -> venueId?.let { venueId -> map.remove(venueId) } }
    }

    @SuppressLint("SwitchIntDef")
    fun retryLoadingData() {
        // One count per previously recorded error. Each branch below counts down once: either
        // through recordSyncError in the load callback, or directly in the else branch. For
        // example, three recorded errors give a latch of 3.
        val retryLatch = CountDownLatch(syncErrors.size)
        val errors = ArrayList(syncErrors)
        // Cleared before the reloads start, because their callbacks append new failures to
        // syncErrors. Without this, old errors would be reported again next to the new ones.
        syncErrors.clear()
        // Both timeouts are set to 100000 on mQuadaRix before any reload is started.
        val newSettings: MPNetworkOptions = MPNetworkOptions.Builder().setConnectionTimeout(100000).setReadTimeout(100000).build()
        this.mQuadaRix.networkOptions = newSettings
        // Reload only the data sets whose error code was recorded during the previous sync
        for (error in errors) {
            when (error.code) {
                MIError.DATALOADER_APPCONFIG_NETWORK_ERROR -> initAppConfig { err -> recordSyncError(retryLatch, err, syncErrors) }
                MIError.DATALOADER_USER_ROLES_NETWORK_ERROR -> initUserRoles { err -> recordSyncError(retryLatch, err, syncErrors) }
                MIError.DATALOADER_VENUES_NETWORK_ERROR -> initVenues { err -> recordSyncError(retryLatch, err, syncErrors) }
                MIError.DATALOADER_BUILDINGS_NETWORK_ERROR -> {
                    initBuildings { err ->
                        recordSyncError(retryLatch, err, syncErrors)
                    }
                }
                MIError.DATALOADER_CATEGORIES_NETWORK_ERROR -> {
                    initCategories { err ->
                        recordSyncError(retryLatch, err, syncErrors)
                    }
                }
                MIError.DATALOADER_GRAPHS_NETWORK_ERROR -> {
                    initGraphs { err ->
                        recordSyncError(retryLatch, err, syncErrors)
                    }
                }
                MIError.DATALOADER_ROUTELAYER_NETWORK_ERROR -> {
                    initRouteLayers { err ->
                        recordSyncError(retryLatch, err, syncErrors)
                    }
                }
                // A geometry network error reloads the floorplans provider.
                MIError.DATALOADER_GEOMETRY_NETWORK_ERROR -> {
                    initFloorplans { err ->
                        recordSyncError(retryLatch, err, syncErrors)
                    }
                }
                MIError.DATALOADER_DERIVED_EXTRUSION_NETWORK_ERROR -> {
                    initExtrusions { err ->
                        recordSyncError(retryLatch, err, syncErrors)
                    }
                }
                MIError.DATALOADER_DERIVED_WALL_NETWORK_ERROR -> {
                    initWalls { err -> recordSyncError(retryLatch, err, syncErrors) }
                }
                else -> {
                    // Codes without a reload branch are kept as they are and counted down
                    // immediately, so the latch can still reach zero.
                    syncErrors.add(error)
                    retryLatch.countDown()
                }
            }
        }
        // Blocks the calling thread until every replayed load has reported. onAllDataReady then
        // receives the errors from this round plus the kept unknown codes.
        ThreadInfo.awaitLatch(retryLatch)
        this.mQuadaRix.onAllDataReady(syncErrors)
    }

    /**
     * Does nothing while mQuadaRix is terminating. Every other load is started from the solution
     * callback, so the solution always finishes before the rest begin.
     */
    fun syncData(listener: OnQuadaRixReadyListener) {
        if (mQuadaRix.isTerminating()) {
            return
        }
        this.mQuadaRix.setState(QuadaRixState.DATA_SYNCHRONIZING, null, false)
        syncErrors = ArrayList()
        initSolutionData { error -> onInitialSyncDone(listener, this, error) }
    }

    fun terminateDataProviders() {
        // Each provider is cancelled before its field is nulled, so a load that is still running
        // is stopped rather than orphaned. The next init call creates a fresh provider.
        solutionProvider?.cancel()
        this.solutionProvider = null
        appConfigProvider?.cancel()
        this.appConfigProvider = null
        venuesProvider?.cancel()
        this.venuesProvider = null
        buildingsProvider?.cancel()
        this.buildingsProvider = null
        categoriesProvider?.cancel()
        this.categoriesProvider = null
        graphProvider?.cancel()
        this.graphProvider = null
        routeLayersProvider?.cancel()
        this.routeLayersProvider = null
        dataSetProvider?.cancel()
        this.dataSetProvider = null
        // Handlers are cancelled and the map is cleared before the field is nulled, so any other
        // reference to the same map also sees it empty.
        venueHandlers?.let {
            for (handler in it.values) {
                handler.cancelAll()
            }
            it.clear()
        }
        this.venueHandlers = null
    }

    /**
     * newUrl is assigned to each provider's locale and passed to each handler's setSolutionId. The
     * walls, extrusions and floorplans providers are not updated.
     */
    fun updateDataProviderUrls(newUrl: String?) {
        solutionProvider?.locale = newUrl
        appConfigProvider?.locale = newUrl
        venuesProvider?.locale = newUrl
        buildingsProvider?.locale = newUrl
        categoriesProvider?.locale = newUrl
        graphProvider?.locale = newUrl
        routeLayersProvider?.locale = newUrl
        userRolesProvider?.locale = newUrl
        dataSetProvider?.locale = newUrl
        this.venueHandlers?.let {
            for (handler in it.values) {
                handler.setSolutionId(newUrl)
            }
        }
    }

    /**
     * Counts down exactly once per call, even for a null error, so every latched load must call
     * this exactly once. A non-null error is first reported through handleSyncError and then added
     * to the given list.
     */
    private fun recordSyncError(latch: CountDownLatch, e: MIError?, errors: MutableList<MIError>) {
        e?.let {
            this.mQuadaRix.handleSyncError(it)
            errors.add(it)
        }
        latch.countDown()
    }

    private fun initAppConfig(resultReadyListener: OnResultReadyListener) {
        if (appConfigProvider == null) {
            // As in initSolutionData, a null context reference returns without notifying the
            // listener. The provider keeps the API key and language it was given at construction.
            val applicationContextReference: WeakReference<Context> = this.mQuadaRix.getApplicationContextReference() ?: return
            val apiKey = mQuadaRix.getAPIKey()
            val language = mQuadaRix.language
            this.appConfigProvider = AppConfigCache(applicationContextReference, apiKey, language)
        }
        appConfigProvider?.startLoad { _, e -> resultReadyListener.onResultReady(e) }
    }

    private fun initBuildings(resultReadyListener: OnResultReadyListener) {
        if (buildingsProvider == null) {
            // Unlike the other init methods, this one does not check the context reference for
            // null; it passes it straight to BuildingLoader.
            buildingsProvider = BuildingLoader(this.mQuadaRix.getApplicationContextReference(), this.mQuadaRix.getAPIKey(), this.mQuadaRix.language, null)
        }
        buildingsProvider?.startLoad { _, error: MIError? -> resultReadyListener.onResultReady(error) }
    }

    private fun initCategories(resultReadyListener: OnResultReadyListener) {
        if (categoriesProvider == null) {
            val applicationContextReference: WeakReference<Context> = this.mQuadaRix.getApplicationContextReference() ?: return
            val apiKey = mQuadaRix.getAPIKey()
            val language = mQuadaRix.language
            this.categoriesProvider = CategoryCollectionLoader(applicationContextReference, apiKey, language)
        }
        categoriesProvider?.startLoad { _, e -> resultReadyListener.onResultReady(e) }
    }

    private fun initDataSetProvider(onResultReadyListener: OnResultReadyListener) {
        if (dataSetProvider == null) {
            val applicationContextReference: WeakReference<Context> = this.mQuadaRix.getApplicationContextReference() ?: return
            val apiKey = mQuadaRix.getAPIKey()
            val language = mQuadaRix.language
            val syncedVenues = mQuadaRix.syncedVenues
            // The synced venue list is captured only when the loader is first created. The result
            // goes through dataSetCallback, which stores it under the current data key before
            // notifying the listener.
            this.dataSetProvider = DataSetLoader(applicationContextReference, apiKey, language, syncedVenues)
        }
        dataSetProvider?.startLoad { s, e -> dataSetCallback(this, onResultReadyListener, s as MPDataSet?, e) }
    }

    private fun loadDataSetCache(onResultReadyListener: OnResultReadyListener) {
        // A missing cache is reported as UNKNOWN_ERROR through the listener, so a latched caller
        // still counts down. Otherwise the sync task runs and loadDataSetIfCached decides what to
        // report.
        val syncedCache: MPDataSetCache? = this.mQuadaRix.getCurrentDataSetCache()
        if (syncedCache != null) {
            syncedCache.createSyncTask().execute(null) { loadDataSetIfCached(syncedCache, this, onResultReadyListener) }
            return
        }
        onResultReadyListener.onResultReady(MIError(MIErrorEnum.UNKNOWN_ERROR, "Current dataset cache was unexpected null!"))
    }

    private fun initExtrusions(resultReadyListener: OnResultReadyListener) {
        // The provider is created even when the solution has 3D extrusions disabled. In that case,
        // or when no solution is loaded, the listener gets null, which counts as success.
        if (extrusionsProvider == null) {
            val applicationContextReference: WeakReference<Context> = this.mQuadaRix.getApplicationContextReference() ?: return
            val apiKey = mQuadaRix.getAPIKey()
            this.extrusionsProvider = DerivedGeometryLoader(applicationContextReference, "extrusion", apiKey, null)
        }
        if (getSolution() != null) {
            getSolution()?.run {
                if (this.is3DExtrusionsEnabled) {
                    extrusionsProvider?.startLoad { _, e -> resultReadyListener.onResultReady(e) }
                    return
                }
            }
        }
        resultReadyListener.onResultReady(null)
    }

    private fun initFloorplans(resultReadyListener: OnResultReadyListener) {
        // Loading is gated by is2DWallsEnabled. Without a solution, or with that flag off, the
        // listener reports success at once.
        if (floorplansProvider == null) {
            val applicationContextReference: WeakReference<Context> = this.mQuadaRix.getApplicationContextReference() ?: return
            val apiKey = mQuadaRix.getAPIKey()
            this.floorplansProvider = DerivedGeometryLoader(applicationContextReference, "floorplan", apiKey, null)
        }
        if (getSolution() != null) {
            getSolution()?.run {
                if (this.is2DWallsEnabled) {
                    floorplansProvider?.startLoad { _, e -> resultReadyListener.onResultReady(e) }
                    return
                }
            }
        }
        resultReadyListener.onResultReady(null)
    }

    private fun initWalls(resultReadyListener: OnResultReadyListener) {
        // Loading is gated by is3DWallsEnabled. Without a solution, or with that flag off, the
        // listener reports success at once.
        if (wallsProvider == null) {
            val applicationContextReference: WeakReference<Context> = this.mQuadaRix.getApplicationContextReference() ?: return
            val apiKey = mQuadaRix.getAPIKey()
            this.wallsProvider = DerivedGeometryLoader(applicationContextReference, "wall", apiKey, null)
        }
        if (getSolution() != null) {
            getSolution()?.run {
                if (is3DWallsEnabled) {
                    wallsProvider?.startLoad { _, e -> resultReadyListener.onResultReady(e) }
                    return
                }
            }
        }
        resultReadyListener.onResultReady(null)
    }

    private fun initGraphs(resultReadyListener: OnResultReadyListener) {
        if (graphProvider == null) {
            val applicationContextReference: WeakReference<Context> = this.mQuadaRix.getApplicationContextReference() ?: return
            val apiKey = mQuadaRix.getAPIKey()
            this.graphProvider = GraphDataLoader(applicationContextReference, apiKey, this.mQuadaRix.language, null)
        }
        // The result goes through applyGraph, which may hand the graph to MPDirectionsService
        // before notifying the listener.
        graphProvider?.startLoad { s, e -> applyGraph(this, resultReadyListener, s as GraphSet?, e) }
    }

    private fun initRouteLayers(resultReadyListener: OnResultReadyListener) {
        if (routeLayersProvider == null) {
            val applicationContextReference: WeakReference<Context> = this.mQuadaRix.getApplicationContextReference() ?: return
            val apiKey = mQuadaRix.getAPIKey()
            this.routeLayersProvider = RouteLayerLoader(applicationContextReference, apiKey, this.mQuadaRix.language, null)
        }
        // The result goes through applyRouteLayers, which may hand the layers to
        // MPDirectionsService before notifying the listener.
        routeLayersProvider?.startLoad { s, e -> applyRouteLayers(this, resultReadyListener, s as ItemList?, e) }
    }

    private fun initUserRoles(resultReadyListener: OnResultReadyListener) {
        if (userRolesProvider == null) {
            val applicationContextReference: WeakReference<Context> = this.mQuadaRix.getApplicationContextReference() ?: return
            val apiKey = mQuadaRix.getAPIKey()
            val language = mQuadaRix.language
            this.userRolesProvider = UserRolesStore(applicationContextReference, apiKey, language)
        }
        userRolesProvider?.startLoad { _, e -> resultReadyListener.onResultReady(e) }
    }

    private fun initVenues(resultReadyListener: OnResultReadyListener) {
        if (venuesProvider == null) {
            val applicationContextReference: WeakReference<Context> = this.mQuadaRix.getApplicationContextReference() ?: return
            val apiKey = mQuadaRix.getAPIKey()
            val language = mQuadaRix.language
            this.venuesProvider = VenuesLoader(applicationContextReference, apiKey, language)
        }
        venuesProvider?.startLoad { _, e -> resultReadyListener.onResultReady(e) }
    }

    companion object {
        /**
         * Log tag used by getDataSet's warning.
         */
        val TAG = "QuadaRixLoader"

        // The readable listener adapters reach the same steps as the lambdas above through these.
        @JvmStatic fun retryAppConfig(loader: QuadaRixLoader, latch: CountDownLatch, err: MIError?) = onAppConfigLoaded(loader, latch, err)
        /**
         * These adapters all end in recordSyncError on the loader's syncErrors, so each one counts
         * the latch down exactly once.
         */
        @JvmStatic fun retryBuildings(loader: QuadaRixLoader, latch: CountDownLatch, err: MIError?) = loader.recordSyncError(latch, err, loader.syncErrors)
        @JvmStatic fun retryVenues(loader: QuadaRixLoader, latch: CountDownLatch, err: MIError?) = loader.recordSyncError(latch, err, loader.syncErrors)
        @JvmStatic fun retryUserRoles(loader: QuadaRixLoader, latch: CountDownLatch, err: MIError?) = loader.recordSyncError(latch, err, loader.syncErrors)
        @JvmStatic fun retryGraphs(loader: QuadaRixLoader, latch: CountDownLatch, err: MIError?) = loader.recordSyncError(latch, err, loader.syncErrors)
        @JvmStatic fun retryRouteLayers(loader: QuadaRixLoader, latch: CountDownLatch, err: MIError?) = loader.recordSyncError(latch, err, loader.syncErrors)
        @JvmStatic fun retryFloorplans(loader: QuadaRixLoader, latch: CountDownLatch, err: MIError?) = loader.recordSyncError(latch, err, loader.syncErrors)
        @JvmStatic fun retryWalls(loader: QuadaRixLoader, latch: CountDownLatch, err: MIError?) = loader.recordSyncError(latch, err, loader.syncErrors)
        @JvmStatic fun retryExtrusions(loader: QuadaRixLoader, latch: CountDownLatch, err: MIError?) = loader.recordSyncError(latch, err, loader.syncErrors)
        @JvmStatic fun retryDataSets(loader: QuadaRixLoader, latch: CountDownLatch, err: MIError?) = loader.recordSyncError(latch, err, loader.syncErrors)
        /**
         * Delegates unchanged to onInitialSyncDone.
         */
        @JvmStatic fun onInitialSyncDone2(listener: OnQuadaRixReadyListener, loader: QuadaRixLoader, error: MIError?) = onInitialSyncDone(listener, loader, error)
        /**
         * Delegates unchanged to dataSetCallback.
         */
        @JvmStatic fun storeDataSet(loader: QuadaRixLoader, listener: OnResultReadyListener?, dataSet: MPDataSet?, error: MIError?) = dataSetCallback(loader, listener, dataSet, error)
        /**
         * This and the next two adapters forward only the error; the loaded value is dropped.
         */
        @JvmStatic fun notifyBuildings2(listener: OnResultReadyListener, buildings: MPBuildingCollection?, error: MIError?) = listener.onResultReady(error)
        @JvmStatic fun notifyUserRoles2(listener: OnResultReadyListener, roles: MPUserRoleCollection?, error: MIError?) = listener.onResultReady(error)
        @JvmStatic fun notifyGraphs(listener: OnResultReadyListener, data: DerivedGeometryCollection?, error: MIError?) = listener.onResultReady(error)

        // The additional loads ignore their errors (see loadAdditionalData).
        @JvmStatic fun ignoreBuildingError(error: MIError?) {}
        @JvmStatic fun ignoreCategoryError(error: MIError?) {}
        @JvmStatic fun ignoreWallError(error: MIError?) {}
        @JvmStatic fun ignoreExtrusionError(error: MIError?) {}
        @JvmStatic fun onLoaderResult(error: MIError?) {}

        /**
         * On success, a non-null fetched graph is always set on MPDirectionsService. A null fetch
         * falls back to the provider's cached graph, which is set only if the service has no graph
         * yet. For example, a null fetch while the service already holds a graph sets nothing and
         * reports null. The listener is called in every case.
         */
        private fun applyGraph(loader: QuadaRixLoader, listener: OnResultReadyListener, fetchedGraphs: GraphSet?, err: MIError?) {
            if (err == null) {
                var graphs = fetchedGraphs
                val forced = fetchedGraphs != null
                if (graphs == null) {
                    graphs = loader.graphProvider?.cached as GraphSet?
                }

                if (forced || !MPDirectionsService.isGraphDataSet()) {
                    // Reached with a null graph only when the fetch was null and nothing is
                    // cached; this triggers the debug assert instead of setting anything.
                    graphs?.let { MPDirectionsService.setGraphData(it) } ?: run { MPDebugLog.Assert(false, "loadGraphData() --> No graph to be set") }
                }
            }
            listener.onResultReady(err)
        }

        /**
         * A non-null fetch always replaces the external graph data. With a null fetch, the cached
         * layers are used only when they exist and no external graph is set yet; otherwise nothing
         * changes and the listener is still notified.
         */
        private fun applyRouteLayers(loader: QuadaRixLoader, listener: OnResultReadyListener, fetchedLayers: ItemList?, err: MIError?) {
            if (err == null) {
                var data = fetchedLayers
                val forced = fetchedLayers != null
                if (data == null) {
                    data = loader.routeLayersProvider?.cached as ItemList?
                }

                if (forced ||
                        (!MPDirectionsService.isExternalGraphDataSet() && data != null)) {

                    if (data != null) {
                        MPDirectionsService.setExternalGraphData(data)
                    } else {
                        return
                    }
                }
            }
            listener.onResultReady(err)
        }

        /**
         * On success, a fetched data set always overwrites the entry for the current data key. A
         * null fetch fills that entry from the provider's cache only when the entry is still
         * empty. If the map or provider is null, this returns before notifying the listener.
         */
        private fun dataSetCallback(loader: QuadaRixLoader, onResultReadyListener: OnResultReadyListener?, fetchedDataSet: MPDataSet?, error: MIError?) {
            if (error == null) {
                val dataKey = loader.mQuadaRix.resolveCurrentDataKeyNoLang()
                if (fetchedDataSet != null) {
                    loader.dataSets?.set(dataKey, fetchedDataSet) ?: return
                } else {
                    val dataSets = loader.dataSets ?: return
                    if (dataSets[dataKey] == null) {
                        val provider = loader.dataSetProvider ?: return
                        val dataSet = provider.cached as MPDataSet?
                        if (dataSet != null) {
                            loader.dataSets?.set(dataKey, dataSet) ?: return
                        }
                    }
                }
            }
            onResultReadyListener?.onResultReady(error)
        }

        /**
         * While the cache reports a failed load, loadDataSetCache runs again against whatever
         * getCurrentDataSetCache returns at that time. The listener hears null only once a run
         * does not fail, or an error if the cache has become null.
         */
        private fun loadDataSetIfCached(cache: MPDataSetCache, loader: QuadaRixLoader, onResultReadyListener: OnResultReadyListener) {
            if (cache.isLoadFailed) {
                loader.loadDataSetCache(onResultReadyListener)
            } else {
                onResultReadyListener.onResultReady(null)
            }
        }

        /**
         * The latch is counted down first. EventLogger receives the log config only after a
         * successful load, and only when the cached app config has a log config.
         */
        private fun onAppConfigLoaded(loader: QuadaRixLoader, latch: CountDownLatch, err: MIError?) {
            loader.recordSyncError(latch, err, loader.syncErrors)
            if (err == null) {
                (loader.appConfigProvider?.cached as MPAppConfig?)?.logConfig?.let {
                    EventLogger.getInstance().setConfig(it)
                }
            }
        }

        /**
         * A solution error ends the sync here. The ready listener is told, and the state becomes
         * NO_DATA_SYNCHRONIZED for status 408, or DATA_SYNCHRONIZATION_ERROR with the status
         * wrapped in NETWORK_ERROR for 403 and any other status. On success the ready listener is
         * not called from this method.
         */
        private fun onInitialSyncDone(listener: OnQuadaRixReadyListener, loader: QuadaRixLoader, error: MIError?) {
            error?.let { err ->
                listener.onQuadaRixReady(err)
                when (err.status) {
                    403 -> {
                        loader.mQuadaRix.setState(QuadaRixState.DATA_SYNCHRONIZATION_ERROR, MIError(MIError.NETWORK_ERROR, err.status))
                    }
                    408 -> {
                        loader.mQuadaRix.setState(QuadaRixState.NO_DATA_SYNCHRONIZED, null)
                    }
                    else -> {
                        loader.mQuadaRix.setState(QuadaRixState.DATA_SYNCHRONIZATION_ERROR, MIError(MIError.NETWORK_ERROR, err.status))
                    }
                }
                return
            }
            // The pending language is applied before the localized providers below are created,
            // because they read mQuadaRix.language only on first construction.
            LocaleSettings.getInstance().applyPendingLanguage()
            // Five shared data sets plus one per synced venue, or six including the buildings
            val countDownLatch = if (loader.mQuadaRix.isSpecificVenueLoaded()) {
                // For example, three synced venues give a latch of 8: the five shared loads plus
                // one per venue handler.
                CountDownLatch(loader.mQuadaRix.syncedVenues.size + 5)
            } else {
                CountDownLatch(6)
            }

            loader.initAppConfig { e -> onAppConfigLoaded(loader, countDownLatch, e) }
            loader.initVenues { e -> loader.recordSyncError(countDownLatch, e, loader.syncErrors) }
            loader.initCategories { e -> loader.recordSyncError(countDownLatch, e, loader.syncErrors) }
            loader.initUserRoles { e -> loader.recordSyncError(countDownLatch, e, loader.syncErrors) }
            loader.loadDataSetCache { e -> loader.recordSyncError(countDownLatch, e, loader.syncErrors) }
            // Not latched, so the wait below does not include this load. Its completion only flips
            // dataSetsReady, whatever error it carries.
            loader.initDataSetProvider { loader.dataSetsReady = true }

            if (loader.mQuadaRix.isSpecificVenueLoaded()) {
                // Recreates the map if terminateDataProviders nulled it, so venue handlers can be
                // registered again.
                if (loader.venueHandlers == null) {
                    loader.venueHandlers = HashMap()
                }
                for (venueId in loader.mQuadaRix.syncedVenues) {
                    val handlers = loader.venueHandlers ?: continue
                    if (handlers.containsKey(venueId)) {
                        // An already registered venue reloads through loadAll instead of being
                        // replaced. Either way, each synced venue's callback counts the latch down
                        // once.
                        handlers[venueId]?.loadAll { e -> loader.recordSyncError(countDownLatch, e, loader.syncErrors) }
                        continue
                    }
                    // A new handler is given the latch callback at construction; this loop does
                    // nothing else to start its load.
                    handlers[venueId] = MapDataLoader(venueId) { e -> loader.recordSyncError(countDownLatch, e, loader.syncErrors) }
                }
            } else {
                loader.initBuildings { e -> loader.recordSyncError(countDownLatch, e, loader.syncErrors) }
            }
            // Blocks the thread running the solution callback until every latched load has
            // reported. onAllDataReady then gets every error collected during this sync.
            ThreadInfo.awaitLatch(countDownLatch)
            loader.mQuadaRix.onAllDataReady(loader.syncErrors)
        }
    }
}
