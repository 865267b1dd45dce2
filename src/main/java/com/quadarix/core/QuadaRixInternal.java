/*
 * Loads and keeps the SDK's data for one api key and tells listeners when the data is usable. load
 * resets the flags, checks the key's form, sets the gateway and data set cache, creates a
 * LocationService and a QuadaRixLoader, and starts loader.syncData on a background thread. The
 * loader then calls onAllDataReady, which sets READY, applies the solution's display rules,
 * indexes the venues and hands the location sources to the LocationService. Ready listeners hear
 * only once those sources report, and only once per load, while sync listeners hear after every
 * sync. Getters return null or empty results until load has created the loader and service, and
 * destroy sets terminating so that late loader callbacks are dropped.
 */
package com.quadarix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.errors.MIErrorEnum;
import com.quadarix.core.models.MPMapStyle;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK instance behind the QuadaRix facade: it holds the key, the state and the loaded data,
 * runs the sync through QuadaRixLoader and tells the registered listeners.
 */
public class QuadaRixInternal {
    /**
     * Log tag for every MPDebugLog.LogE call in this class.
     */
    private static final String TAG = "QuadaRixInternal";

    /**
     * Holds the application context, or the given context when it has none, so that this instance
     * does not keep it alive; getApplicationContext yields null before load or once the context is
     * collected.
     */
    private WeakReference<Context> contextRef;
    private String apiKey;
    private String authToken;
    private String language;
    private boolean offlineMode;
    /**
     * Set by destroy and cleared by load; onAllDataReady and the three-argument deliverResult
     * return without effect while it is set.
     */
    private boolean terminating;
    /**
     * Reports only that the key passed the format check in load, not a server check.
     */
    private boolean apiKeyValid;
    /**
     * Set when the key format fails or a sync reports an error through onSyncDone; load clears it.
     */
    private boolean initFailed;
    /**
     * Set by every synchronizeContent call, including one that is refused.
     */
    private boolean syncCalled;
    /**
     * True from setState(DATA_SYNCHRONIZING) until onAllDataReady or
     * setState(DATA_SYNCHRONIZATION_ERROR); while it is set, synchronizeContent refuses unless
     * forced.
     */
    private boolean synchronizing;
    private boolean resolvingGateway;
    /**
     * Makes sure onAllDataReady tells the ready listeners only on the first sync after each load.
     */
    private boolean readyNotified;
    /**
     * destroy puts this back to NOT_INITIALIZED without telling the state listener.
     */
    private QuadaRixState state = QuadaRixState.NOT_INITIALIZED;
    private MPNetworkOptions networkOptions;
    private MPPositionProvider positionProvider;
    private MPImageProviderInterface imageProvider;
    private QuadaRixLoader loader;
    private LocationService locationService;
    private MPQuadaRixLocationSource quadaRixSource;
    /**
     * Placed after the QuadaRix source in the list that onAllDataReady hands to the
     * LocationService; getQuadaRixVenueLocationSources gives out a copy.
     */
    private final List<MPQuadaRixLocationSource> venueSources = new ArrayList<>();
    /**
     * Display rules of the solution and of each location; the sources observer adds and removes
     * location rules as locations change.
     */
    private final LoadedPipeline displayRules = new LoadedPipeline("default");
    /**
     * Venue ids to sync; an empty list makes isSpecificVenueLoaded false.
     */
    private final List<String> syncedVenues = new ArrayList<>();
    /**
     * Passed to the LocationService each time the sources are set, and refilled by applyUserRoles.
     */
    private final List<MPUserRole> appliedUserRoles = new ArrayList<>();
    /**
     * Kept in registration order; the last entry is the active map control.
     */
    private final List<MapControl> mapControls = new ArrayList<>();
    /**
     * Also used as the lock that pairs readyHeard and readyError with the list, so that adding and
     * notifying see one consistent state.
     */
    private final List<OnQuadaRixReadyListener> readyListeners = new CopyOnWriteArrayList<>();
    /**
     * Set, together with readyError, by notifyReady under the readyListeners lock, so a listener
     * added later is handed the stored result; load resets both.
     */
    private boolean readyHeard;
    @Nullable private MIError readyError;
    private final List<OnSyncDataReadyListener> syncListeners = new CopyOnWriteArrayList<>();
    /**
     * Listeners waiting for venue and building data; the next locations-ready callback in
     * onAllDataReady, or flushPending, calls each one once and then empties the list.
     */
    private final List<OnResultReadyListener> dataReadyListeners = new CopyOnWriteArrayList<>();
    private final List<MPVenueStatusListener> venueListeners = new CopyOnWriteArrayList<>();
    private final List<MPLocationSourceOnStatusChangedListener> sourceStatusListeners = new CopyOnWriteArrayList<>();
    private final List<OnPositionUpdateListener> positionListeners = new CopyOnWriteArrayList<>();
    private final List<LocationSourceListener> locationsListeners = new CopyOnWriteArrayList<>();
    /**
     * Told before the public ready listeners on every notifyReady, and never handed a stored
     * result afterwards.
     */
    private OnQuadaRixReadyListener internalReadyListener;
    private OnInternalStateChangedListener stateListener;

    // region load and state

    public void load(Context context, String apiKey, OnQuadaRixReadyListener listener) {
        // Keeps the venues of a previous load, since a null list leaves syncedVenues unchanged.
        load(context, apiKey, null, listener);
    }

    /**
     * readyHeard is reset before the listener is added; otherwise addOnQuadaRixReadyListener would
     * at once replay the previous load's result. The listener is registered before the key check,
     * so it also hears a format failure.
     */
    public void load(Context context, String apiKey, @Nullable List<String> venues, OnQuadaRixReadyListener listener) {
        this.contextRef = new WeakReference<>(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.apiKey = apiKey;
        readyNotified = false;
        terminating = false;
        initFailed = false;
        apiKeyValid = false;
        synchronized (readyListeners) {
            readyHeard = false;
            readyError = null;
        }
        // A null list keeps the earlier venues, while an empty list clears them.
        if (venues != null) {
            syncedVenues.clear();
            syncedVenues.addAll(venues);
        }
        // A language set before load, or by an earlier load, is kept; only a missing one takes the
        // device locale's language.
        if (language == null) {
            language = java.util.Locale.getDefault().getLanguage();
        }
        if (listener != null) {
            addOnQuadaRixReadyListener(listener);
        }
        FileStorage.initialize(contextRef.get());
        // Tells the state listener, if set, that initialization has begun.
        setState(QuadaRixState.INITIALIZING, null);
        // A key of the wrong form fails at once; the server check follows the sync.
        if (!MPApiKeyValidator.validateAPIKeyStringFormat(apiKey)) {
            initFailed = true;
            notifyReady(new MIError(MIErrorEnum.INVALID_API_KEY));
            return;
        }
        apiKeyValid = true;
        // The gateway is set before the sync below sends any request.
        useGatewaySetting(contextRef.get());
        // The loader reads the data set cache of this key (loadDataSetCache).
        MPDataSetCacheManager.initialize(contextRef.get());
        // Registers this key with the BASIC scope, so getCurrentDataSetCache can find it by the
        // api key.
        MPDataSetCacheManager.getInstance().addDataSetWithCachingScope(apiKey, MPDataSetCacheScope.BASIC);
        locationService = new LocationService();
        loader = new QuadaRixLoader(this);
        // Only failures come back through onSyncDone; success reaches this instance when the
        // loader calls onAllDataReady.
        ThreadManager.executeInBackground(() -> loader.syncData(this::onSyncDone));
    }

    /**
     * The setting quadarix_gateway (the default preference, else the app's meta-data), when set,
     * is the gateway that HttpRequest sends every request for the SDK's host to.
     */
    private static void useGatewaySetting(Context context) {
        // A missing application entry is only logged, so load goes on without a gateway.
        try {
            android.os.Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            // The meta-data value serves as the default of the preference lookup, so a stored
            // preference wins over it.
            String gateway = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("quadarix_gateway", metaData != null ? metaData.getString("quadarix_gateway") : null);
            // A null or empty value leaves the HTTP client's gateway as it was; otherwise a config
            // whose backendUrls holds only this url is parsed into a GatewayConfig.
            if (gateway != null && !gateway.isEmpty()) {
                com.google.gson.JsonObject config = new com.google.gson.JsonObject();
                com.google.gson.JsonArray urls = new com.google.gson.JsonArray();
                urls.add(gateway);
                config.add("backendUrls", urls);
                HttpClient2.setGateway(MPJsonParser.parse(config, GatewayConfig.class));
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            MPDebugLog.LogE(TAG, "No application info: " + e.getMessage());
        }
    }

    /**
     * A null error does nothing here. readyNotified is not checked, so a failing later sync also
     * reaches the ready listeners.
     */
    private void onSyncDone(@Nullable MIError error) {
        if (error != null) {
            initFailed = true;
            notifyReady(error);
        }
    }

    /**
     * Called by the loader once every counted load has reported. The locations are then indexed
     * and the instance becomes READY.
     */
    public void onAllDataReady(List<MIError> errors) {
        // After destroy, a loader callback that is still running changes neither state nor
        // listeners.
        if (terminating) {
            return;
        }
        synchronizing = false;
        // Every failed load is wrapped into one DATALOADER_SYNC_MULTI error that carries a copy of
        // the list; for example, two failures give one error listing both, while no failures give
        // null.
        MIError error = errors.isEmpty() ? null : new MIError(MIErrorEnum.DATALOADER_SYNC_MULTI, new ArrayList<>(errors));
        // Created on the first sync and kept for later syncs and for applyUserRoles.
        if (quadaRixSource == null) {
            quadaRixSource = new MPQuadaRixLocationSource(contextRef, null);
        }
        List<MPLocationSource> sources = new ArrayList<>();
        sources.add(quadaRixSource);
        sources.addAll(venueSources);
        // State turns READY before the locations are fetched, so isReady can be true while a newly
        // added ready listener, seeing readyHeard still false, waits for notifyReady below.
        setState(QuadaRixState.READY, error);
        // The graph, route layers and derived geometry load after the sync.
        ThreadManager.executeInBackground(() -> runPendingWork(this));
        if (getSolution() != null) {
            // The main, type and solution rules that the locations' display rules fall back to.
            displayRules.applySolution(getSolution(), getLocations(), null);
        }
        // The grid is rebuilt only when venues, buildings and categories have all loaded; the
        // sources are set in either case.
        if (locationService != null && getVenues() != null && getBuildings() != null && getCategories() != null) {
            // The venue grid cells that the locations are put in (addLocation) are made here.
            locationService.rebuildIndex(getVenues().getVenues(), getBuildings().getBuildings(), getCategories().getCategories());
        }
        if (locationService != null) {
            // setSources tells its listener only when no QuadaRix source waits for its locations:
            // those fetch and report through notifyWhenReady(true, ...).
            locationService.setSources(sources, sourcesObserver, appliedUserRoles, e -> { });
            locationService.notifyWhenReady(true, e -> {
                // The ready listeners hear the load once; a later sync tells the sync listeners.
                if (!readyNotified) {
                    readyNotified = true;
                    // An error from the location fetch wins over the sync error; with no fetch
                    // error but a DATALOADER_SYNC_MULTI error, the listeners get the latter.
                    notifyReady(e != null ? e : error);
                }
                for (OnSyncDataReadyListener l : syncListeners) l.onSyncReady(e != null ? e : error);
                // These listeners are given only the fetch error, not the sync error, and each of
                // them hears once, because the list is emptied right after.
                for (OnResultReadyListener l : dataReadyListeners) l.onResultReady(e);
                dataReadyListeners.clear();
            });
        } else {
            // Without a LocationService the listeners hear at once and readyNotified stays unset.
            notifyReady(error);
        }
    }

    /**
     * The internal listener is called first, outside the lock. The stored result and the snapshot
     * are taken in one locked step, so a listener added concurrently is either in the snapshot or
     * finds readyHeard set and is called by addOnQuadaRixReadyListener. The public listeners then
     * run outside the lock on the caller's thread.
     */
    private void notifyReady(@Nullable MIError error) {
        OnQuadaRixReadyListener internal = internalReadyListener;
        if (internal != null) internal.onQuadaRixReady(error);
        List<OnQuadaRixReadyListener> listeners;
        synchronized (readyListeners) {
            readyHeard = true;
            readyError = error;
            listeners = new ArrayList<>(readyListeners);
        }
        for (OnQuadaRixReadyListener l : listeners) l.onQuadaRixReady(error);
    }

    public void setState(QuadaRixState newState, @Nullable MIError error) {
        setState(newState, error, true);
    }

    /**
     * The error is only logged, and state changes even with one. READY does not clear
     * synchronizing, which onAllDataReady does, and notify false skips the state listener.
     */
    public void setState(QuadaRixState newState, @Nullable MIError error, boolean notify) {
        state = newState;
        if (newState == QuadaRixState.DATA_SYNCHRONIZING) synchronizing = true;
        if (newState == QuadaRixState.DATA_SYNCHRONIZATION_ERROR) synchronizing = false;
        if (error != null) MPDebugLog.LogE(TAG, "State " + newState + ": " + error.message);
        OnInternalStateChangedListener l = stateListener;
        if (notify && l != null) l.onStateChanged(newState);
    }

    public QuadaRixState getState() { return state; }

    public void clearOnInternalStateChangedListener() { stateListener = null; }

    /**
     * Only logs; state and flags are left as they are.
     */
    public void handleSyncError(MIError error) {
        MPDebugLog.LogE(TAG, "Sync error: " + error.message);
    }

    public boolean synchronizeContent(OnSyncDataReadyListener listener) {
        return synchronizeContent(false, listener);
    }

    /**
     * Syncs the data again; false when there is no loaded instance or a sync is running.
     */
    public boolean synchronizeContent(boolean force, OnSyncDataReadyListener listener) {
        // Set before the checks, so a refused call still counts.
        syncCalled = true;
        // loader is null before load and after a key-format failure; force starts a sync even
        // while one is marked as running.
        if (loader == null || (synchronizing && !force)) {
            return false;
        }
        // The listener stays registered, so it also hears every later sync and not only this one.
        if (listener != null) addOnSyncDataReadyListener(listener);
        ThreadManager.executeInBackground(() -> loader.syncData(this::onSyncDone));
        return true;
    }

    public void addOnSyncDataReadyListener(OnSyncDataReadyListener listener) {
        if (!syncListeners.contains(listener)) syncListeners.add(listener);
    }

    /**
     * terminating is set first so that callbacks arriving during the teardown are dropped. State
     * is assigned directly, so the state listener is not told.
     */
    public void destroy() {
        terminating = true;
        if (loader != null) loader.destroy();
        if (locationService != null) locationService.terminate();
        if (imageProvider != null) imageProvider.terminate();
        readyListeners.clear();
        syncListeners.clear();
        venueListeners.clear();
        positionListeners.clear();
        locationsListeners.clear();
        state = QuadaRixState.NOT_INITIALIZED;
    }

    public boolean isTerminating() { return terminating; }

    /**
     * Ready once the load has told its ready listeners: a later sync (synchronizeContent) runs over
     * the loaded data and tells only its sync listeners, so a ready listener added meanwhile would wait forever.
     */
    public boolean isReady() { return state == QuadaRixState.READY || (readyNotified && state == QuadaRixState.DATA_SYNCHRONIZING); }

    /**
     * Compares the states' numeric order; any state whose number is at least that of
     * NO_DATA_SYNCHRONIZED counts.
     */
    public boolean isInitialized() { return state.getState() >= QuadaRixState.NO_DATA_SYNCHRONIZED.getState(); }

    /**
     * Stays true after destroy, because destroy keeps apiKey.
     */
    public boolean iIsInitialized() { return apiKey != null && !initFailed; }

    public boolean hasInitializationFailed() { return initFailed; }

    public boolean hasSynchronizeContentBeenCalled() { return syncCalled; }

    public boolean isSynchronizingContent() { return synchronizing; }

    public boolean isResolvingGatewayFromSync() { return resolvingGateway; }

    public boolean isAPIKeyValid() { return apiKeyValid; }

    /**
     * False before load, when there is no loader to ask.
     */
    public boolean checkOfflineDataAvailability() { return loader != null && loader.checkOfflineDataAvailability(); }

    public void setInternalOnQuadaRixReadyListener(OnQuadaRixReadyListener listener) { internalReadyListener = listener; }

    /**
     * A listener added once the ready event has gone out (MapControl.create asks isReady first, and
     * the event may come in between) hears it at once, and the later ones too.
     */
    public void addOnQuadaRixReadyListener(OnQuadaRixReadyListener listener) {
        boolean late;
        synchronized (readyListeners) {
            // Null and duplicate listeners are ignored; the lock is the one notifyReady takes.
            if (listener == null || readyListeners.contains(listener)) return;
            readyListeners.add(listener);
            late = readyHeard;
        }
        // Called outside the lock, so the listener can call back into this instance.
        if (late) listener.onQuadaRixReady(readyError);
    }

    public void removeOnQuadaRixReadyListener(OnQuadaRixReadyListener listener) { readyListeners.remove(listener); }

    /**
     * The listener hears once the venue and building data are there; at once when they already are.
     */
    public void iSetVenueAndBuildingDataReadyListener(OnResultReadyListener listener) {
        // The immediate call runs on the caller's thread with a null error; otherwise the listener
        // waits for the next locations-ready callback in onAllDataReady or for flushPending.
        if (getVenues() != null && getBuildings() != null) {
            listener.onResultReady(null);
        } else {
            dataReadyListeners.add(listener);
        }
    }

    // endregion

    // region settings

    private final MemoryManager memoryManager = new MemoryManager();

    public MemoryManager getMemoryManager() { return memoryManager; }

    /**
     * Null before load, or once the weakly held context has been collected.
     */
    public Context getApplicationContext() { return contextRef != null ? contextRef.get() : null; }

    public WeakReference<Context> getApplicationContextReference() { return contextRef; }

    public String getAPIKey() { return apiKey; }

    public String getAuthToken() { return authToken; }

    public void setAuthToken(String authToken) { this.authToken = authToken; }

    public String getLanguage() { return language; }

    /**
     * Sets the language of the content; the providers' urls follow. False for an empty code.
     */
    public boolean setLanguage(String newLanguage) {
        // Null or empty leaves the language unchanged and returns false. For example, from "en",
        // setLanguage("da") updates the provider urls, while a second setLanguage("da") returns
        // true without an update. Before load there is no loader, so the code is only stored and
        // load keeps it.
        if (newLanguage == null || newLanguage.isEmpty()) return false;
        boolean changed = !newLanguage.equals(language);
        language = newLanguage;
        if (changed && loader != null) loader.updateDataProviderUrls(newLanguage);
        return true;
    }

    /**
     * Null until the solution has loaded.
     */
    public String getDefaultLanguage() {
        MPSolution solution = getSolution();
        return solution != null ? solution.getDefaultLanguage() : null;
    }

    public List<String> getAvailableLanguages() {
        MPSolution solution = getSolution();
        return solution != null ? solution.getAvailableLanguages() : Collections.emptyList();
    }

    public MPNetworkOptions getNetworkOptions() { return networkOptions; }

    public void setNetworkOptions(MPNetworkOptions options) {
        networkOptions = options;
        // The same options, null included, are passed on to the HTTP client.
        HttpClient2.setOptions(options);
    }

    public boolean isOfflineMode() { return offlineMode; }

    public void setOfflineMode(boolean offlineMode) { this.offlineMode = offlineMode; }

    /**
     * Offline mode wins: with it set, the result is false whatever the network state.
     */
    public boolean isOnline() { return !offlineMode && NetworkAvailability.isOnline(getApplicationContext()); }

    /** Without a config the logger drops and purges events; enabling restores the app config's. */
    public void disableEventLogging(boolean disabled) {
        // A missing app config also yields a null config, so disableEventLogging(false) before the
        // config has loaded leaves logging off.
        MPAppConfig config = getAppConfig();
        EventLogger.getInstance().setConfig(disabled || config == null ? null : config.getLogConfig());
    }

    // endregion

    // region data

    public MPSolution getSolution() { return loader != null ? loader.getSolution() : null; }

    public MPAppConfig getAppConfig() { return loader != null ? loader.getAppConfig() : null; }

    public MPVenueCollection getVenues() { return loader != null ? loader.getVenues() : null; }

    public MPBuildingCollection getBuildings() { return loader != null ? loader.getBuildings() : null; }

    public MPCategoryCollection getCategories() { return loader != null ? loader.getCategories() : null; }

    public MPUserRoleCollection getUserRoles() { return loader != null ? loader.getUserRoles() : null; }

    public GraphSet getGraphs() { return loader != null ? loader.getGraphs() : null; }

    public DerivedGeometryCollection getDerivedWalls() { return loader != null ? loader.getDerivedWalls() : null; }

    public DerivedGeometryCollection getDerivedFloorplans() { return loader != null ? loader.getDerivedFloorplans() : null; }

    public DerivedGeometryCollection getDerivedExtrusions() { return loader != null ? loader.getDerivedExtrusions() : null; }

    /**
     * Keyed by the api key alone, unlike resolveCurrentDataKey, which appends the language.
     */
    public MPDataSet getDataSet() { return loader != null ? loader.getDataSet(resolveCurrentDataKeyNoLang()) : null; }

    /** The map styles of all venues, each once. */
    public List<MPMapStyle> getMapStyles() {
        // Order follows the venues and then each venue's styles; duplicates are found by equals.
        List<MPMapStyle> styles = new ArrayList<>();
        MPVenueCollection venues = getVenues();
        if (venues == null) return styles;
        for (MPVenue venue : venues.getVenues()) {
            for (MPMapStyle style : venue.getMapStyles()) if (!styles.contains(style)) styles.add(style);
        }
        return styles;
    }

    public MPDataSetCache getCurrentDataSetCache() {
        // Finds the data set that load registered under the api key.
        return MPDataSetCacheManager.getInstance().getDataSetByID(apiKey);
    }

    /** The data set key: the api key, then the language. */
    public String resolveCurrentDataKey() { return resolveCurrentDataKeyNoLang() + "_" + language; }

    public String resolveCurrentDataKeyNoLang() { return apiKey; }

    /**
     * Returns the live list, so changes made by the caller change the synced venues.
     */
    public List<String> getSyncedVenues() { return syncedVenues; }

    public boolean isSpecificVenueLoaded() { return !syncedVenues.isEmpty(); }

    /**
     * Only ids not yet listed are added and announced with true; no sync is started here.
     */
    public void addVenuesToSync(List<String> venues) {
        for (String v : venues) {
            if (!syncedVenues.contains(v)) {
                syncedVenues.add(v);
                for (MPVenueStatusListener l : venueListeners) l.onVenueStatusChanged(v, true);
            }
        }
    }

    /**
     * Only ids that were listed are removed; the loader drops that venue's handler before the
     * listeners hear false.
     */
    public void removeVenuesFromSync(List<String> venues) {
        for (String v : venues) {
            if (syncedVenues.remove(v)) {
                if (loader != null) loader.removeVenueHandler(v);
                for (MPVenueStatusListener l : venueListeners) l.onVenueStatusChanged(v, false);
            }
        }
    }

    public void addOnVenueStatusChangedListener(MPVenueStatusListener listener) {
        if (!venueListeners.contains(listener)) venueListeners.add(listener);
    }

    public void removeOnVenueStatusChangedListener(MPVenueStatusListener listener) { venueListeners.remove(listener); }

    public List<MPUserRole> getAppliedUserRoles() { return appliedUserRoles; }

    /**
     * Locations depend on the user roles, so the QuadaRix source fetches them again.
     */
    public void applyUserRoles(List<MPUserRole> userRoles) {
        // A null list clears the roles. The fetch is given a null listener, so nothing here learns
        // when it ends.
        appliedUserRoles.clear();
        if (userRoles != null) appliedUserRoles.addAll(userRoles);
        if (quadaRixSource != null) {
            quadaRixSource.clearCache();
            quadaRixSource.fetchLocations((OnResultReadyListener) null);
        }
    }

    public void getAuthenticationDetails(String solutionAuthUrl, OnAuthDetailsReadyListener listener) {
        HttpClient2.send(new HttpRequest.Builder(solutionAuthUrl).build(), (RouteResultListener) (request, body, code, message) -> {
            // A null body or a status of 400 or above becomes a NETWORK_ERROR that carries the
            // message and the code; otherwise the body is parsed into MPAuthDetails.
            if (body == null || code >= 400) {
                listener.onAuthDetailsReady(null, new MIError(MIErrorEnum.NETWORK_ERROR, message, code));
                return;
            }
            listener.onAuthDetailsReady((MPAuthDetails) MPJsonParser.parse(body, MPAuthDetails.class), null);
        });
    }

    // endregion

    // region locations and display rules

    public LocationService getLocationService() { return locationService; }

    public MPLocationSource getQuadaRixLocationSource() { return quadaRixSource; }

    /**
     * A copy, so callers cannot change the venue sources.
     */
    public List<MPLocationSource> getQuadaRixVenueLocationSources() { return new ArrayList<>(venueSources); }

    public MPLocation getLocationById(String id) { return locationService != null ? locationService.getLocation(id) : null; }

    public List<MPLocation> getLocations() {
        // An empty list before load.
        return locationService != null ? locationService.getAllLocations() : Collections.emptyList();
    }

    public List<MPLocation> getLocationsByExternalIds(List<String> externalIds) {
        return locationService != null ? locationService.getLocationsByExternalIds(externalIds) : Collections.emptyList();
    }

    public void getLocationsAsync(MPQuery query, MPFilter filter, OnLocationsReadyListener listener) {
        // Before load, the listener is called at once with SDK_NOT_INITIALIZED and no locations.
        if (locationService == null) {
            listener.onLocationsReady(null, new MIError(MIErrorEnum.SDK_NOT_INITIALIZED));
            return;
        }
        locationService.queryLocationsAsync(query, filter, listener);
    }

    /** Up to limit locations whose position lies in the bounds. */
    public List<MPLocation> getLocationsOverlappingRect(MPMapExtend bounds, int limit) {
        // A limit of zero or less gives an empty list; hits come in the order getLocations returns
        // them.
        List<MPLocation> hits = new ArrayList<>();
        for (MPLocation location : getLocations()) {
            if (hits.size() >= limit) break;
            if (bounds.isInside(location)) hits.add(location);
        }
        return hits;
    }

    /**
     * Finds the locations whose shape holds the point, smallest area first.
     */
    public void reverseGeoCode(MPPoint point, OnGeoCodeResultReadyListener listener) {
        // Runs on a background thread. Locations without geometry are skipped, and an empty list
        // is delivered when nothing holds the point.
        ThreadManager.executeInBackground(() -> {
            List<MPLocation> hits = new ArrayList<>();
            for (MPLocation location : getLocations()) {
                if (location.getGeometry() != null && location.getGeometry().isInside(point.getLatLng())) hits.add(location);
            }
            // Ascending area puts the innermost shape first; for example, a room of area 20 inside
            // a building of area 5000 comes before the building.
            Collections.sort(hits, (a, b) -> Float.compare(a.getGeometry().getArea(), b.getGeometry().getArea()));
            ThreadManager.runOnMainOrFallback(() -> listener.onGeoCodeResultReady(hits));
        });
    }

    public void setLocationSources(List<MPLocationSource> sources, OnResultReadyListener listener) {
        // Replaces the whole set of sources; before load nothing happens and the listener is never
        // called.
        if (locationService != null) locationService.setSources(sources, sourcesObserver, appliedUserRoles, listener);
    }

    public void addLocationSources(List<MPLocationSource> sources, OnResultReadyListener listener) {
        if (locationService == null) return;
        // The union keeps the current sources first and drops any duplicate found by equals.
        List<MPLocationSource> all = new ArrayList<>(locationService.getSources());
        for (MPLocationSource s : sources) if (!all.contains(s)) all.add(s);
        setLocationSources(all, listener);
    }

    public void removeLocationSources(List<MPLocationSource> sources, OnResultReadyListener listener) {
        if (locationService == null) return;
        List<MPLocationSource> all = new ArrayList<>(locationService.getSources());
        // Removes every current source that equals one of the given ones; the rest are set again.
        all.removeAll(sources);
        setLocationSources(all, listener);
    }

    /** Passes the changes of every source on to the locations and status listeners. */
    private final MPLocationsObserver sourcesObserver = new InternalLocationsObserver(this);

    /**
     * A static nested class that keeps an explicit reference to the instance whose listeners and
     * display rules it updates.
     */
    static final class InternalLocationsObserver implements MPLocationsObserver {
        private final QuadaRixInternal internal;

        InternalLocationsObserver(QuadaRixInternal internal) {
            this.internal = internal;
        }

        @Override
        public void onLocationsDeleted(List<MPLocation> locations, MPLocationSource source) {
            // Rules are changed before the listeners run, so a listener calling getDisplayRule
            // already sees the change; this and the update below run on the thread that reports
            // the change.
            internal.displayRules.removeLocationRules(locations);
            for (LocationSourceListener l : internal.locationsListeners) l.onLocationsRemoved(locations, source.getSourceId());
        }

        @Override
        public void onLocationsUpdated(List<MPLocation> locations, MPLocationSource source) {
            internal.displayRules.addLocationRules(locations);
            for (LocationSourceListener l : internal.locationsListeners) l.onLocationsAdded(locations, source.getSourceId());
        }

        @Override
        public void onStatusChanged(MPLocationSourceStatus status, MPLocationSource source) {
            // Unlike deletions and updates, status changes are handed to a DeferredTask that runs
            // on the main thread, or on the fallback that ThreadManager picks.
            ThreadManager.runOnMainOrFallback(new DeferredTask(internal, status, source, this, 1));
        }

        static void handleStatusChanged(QuadaRixInternal internal, MPLocationSourceStatus status, MPLocationSource source, InternalLocationsObserver observer) {
            // The locations listeners hear before the status listeners.
            for (LocationSourceListener l : internal.locationsListeners) l.onStatusChanged(status, source.getSourceId());
            for (MPLocationSourceOnStatusChangedListener l : internal.sourceStatusListeners) l.onStatusChanged(status, source.getSourceId());
        }
    }

    public void addLocationSourceOnStatusChangedListener(MPLocationSourceOnStatusChangedListener listener) {
        if (!sourceStatusListeners.contains(listener)) sourceStatusListeners.add(listener);
    }

    public void removeLocationSourceOnStatusChangedListener(MPLocationSourceOnStatusChangedListener listener) {
        sourceStatusListeners.remove(listener);
    }

    public void addLocationsUpdatedListener(LocationSourceListener listener) {
        if (!locationsListeners.contains(listener)) locationsListeners.add(listener);
    }

    public void removeLocationsUpdatedListener(LocationSourceListener listener) { locationsListeners.remove(listener); }

    /**
     * Each call makes a new weak reference; the pipeline lives as long as this instance does,
     * because the field holds it.
     */
    public WeakReference<LoadedPipeline> getDisplayRuleManager() { return new WeakReference<>(displayRules); }

    public MPDisplayRule getDisplayRule(MPLocation location) { return displayRules.getDisplayRule(location); }

    public MPDisplayRule getDisplayRule(String name) { return displayRules.getRuleById(name); }

    public MPDisplayRule getDisplayRule(MPSolutionDisplayRule rule) { return displayRules.getSolutionRule(rule); }

    public MPDisplayRule getDefaultDisplayRule() { return displayRules.getDefaultRule(); }

    public MPDisplayRule getMainDisplayRule() { return displayRules.getMainRule(); }

    public boolean addDisplayRuleForLocation(MPLocation location, MPDisplayRule rule) { return displayRules.setLocationRule(location, rule); }

    public boolean removeDisplayRuleForLocation(MPLocation location) { return displayRules.removeLocationRule(location); }

    public MPImageProviderInterface getImageProvider() {
        // Created on first use; destroy terminates it only if it was created.
        if (imageProvider == null) imageProvider = new MPImageProvider();
        return imageProvider;
    }

    // endregion

    // region positioning

    public MPPositionProvider getPositionProvider() { return positionProvider; }

    /** The position listeners move over to the new provider. */
    public void setPositionProvider(MPPositionProvider provider) {
        if (positionProvider != null) {
            // Each registered listener leaves the old provider before joining the new one; a null
            // provider only detaches them.
            for (OnPositionUpdateListener l : positionListeners) positionProvider.removeOnPositionUpdateListener(l);
        }
        positionProvider = provider;
        if (provider != null) {
            for (OnPositionUpdateListener l : positionListeners) provider.addOnPositionUpdateListener(l);
        }
    }

    public void addOnPositionUpdateListener(OnPositionUpdateListener listener) {
        // Duplicates are ignored; a listener added while there is no provider is attached by a
        // later setPositionProvider.
        if (positionListeners.contains(listener)) return;
        positionListeners.add(listener);
        if (positionProvider != null) positionProvider.addOnPositionUpdateListener(listener);
    }

    public void removeOnPositionUpdateListener(OnPositionUpdateListener listener) {
        positionListeners.remove(listener);
        // The provider is asked to remove the listener even when it was not in the list.
        if (positionProvider != null) positionProvider.removeOnPositionUpdateListener(listener);
    }

    // endregion

    // region map controls

    /** False when the control is registered already. */
    public boolean registerMapControlInstance(MapControl mapControl) {
        if (mapControls.contains(mapControl)) return false;
        mapControls.add(mapControl);
        return true;
    }

    /**
     * Removing the last registered control makes the one registered before it active.
     */
    public void unregisterMapControlInstance(MapControl mapControl) { mapControls.remove(mapControl); }

    /** The last registered map control, or null. */
    public MapControl getActiveMapControlInstance() {
        return mapControls.isEmpty() ? null : mapControls.get(mapControls.size() - 1);
    }

    // endregion

    // region task bodies (the Runnable and listener adapters call these)

    public static void deliverResult(QuadaRixInternal internal, OnResultReadyListener listener, MIError error) {
        // Dropped after destroy, and also when there is no listener.
        if (!internal.terminating && listener != null) listener.onResultReady(error);
    }

    /**
     * Unlike the overload above, this one delivers even after destroy.
     */
    public static void deliverResult(OnResultReadyListener listener, MIError error) {
        if (listener != null) listener.onResultReady(error);
    }

    public static void deliverError(OnResultReadyListener listener, MIError error) {
        deliverResult(listener, error);
    }

    public static void notifyResultReady(QuadaRixInternal internal, OnResultReadyListener listener, MIError error) {
        // Posts the delivery, so it runs later on the main thread or the fallback and is still
        // dropped if destroy comes first.
        ThreadManager.runOnMainOrFallback(() -> deliverResult(internal, listener, error));
    }

    public static void onResultReceived(MIError error) {
        if (error != null) MPDebugLog.LogE(TAG, "Result error: " + error.message);
    }

    public static void onStringResult(QuadaRixInternal internal, String value, MIError error) {
        // Only a successful result changes the language, with setLanguage's rules.
        if (error == null) internal.setLanguage(value);
    }

    public static void onListResult(QuadaRixInternal internal, List list, MIError error) {
        // Only a successful result is added, as venue ids, to the synced venues.
        if (error == null) internal.addVenuesToSync(list);
    }

    public static void onArrayListResult(ArrayList list, QuadaRixInternal internal, MIError error) {
        onListResult(internal, list, error);
    }

    public static void onChainedErrorResult(QuadaRixInternal internal, MIError first, MIError second) {
        // The second error wins when both are set; with only the first, the first is reported, and
        // with neither, the ready listeners get null.
        internal.notifyReady(second != null ? second : first);
    }

    public static void handleSyncResult(QuadaRixInternal internal, OnSyncDataReadyListener listener, MIError error) {
        if (listener != null) listener.onSyncReady(error);
    }

    public static void handleSyncStatus(int syncStatus, QuadaRixInternal internal, MPDataSetCache cache) {
        // Forces a sync only for the cache whose data set id equals this instance's api key, even
        // while a sync is marked as running.
        if (cache != null && cache.getDataSetId() != null && cache.getDataSetId().equals(internal.apiKey)) {
            internal.synchronizeContent(true, null);
        }
    }

    public static void reportError(QuadaRixInternal internal, MIError error) {
        internal.notifyReady(error);
    }

    public static void handleCheckFailure(QuadaRixInternal internal) {
        // Goes to the ready listeners as SDK_NOT_INITIALIZED.
        reportError(internal, new MIError(MIErrorEnum.SDK_NOT_INITIALIZED));
    }

    public static void handlePrimaryFailure(QuadaRixInternal internal) { handleCheckFailure(internal); }

    public static void handleSecondaryFailure(QuadaRixInternal internal) { handleCheckFailure(internal); }

    public static void handleRetryFailure(QuadaRixInternal internal) {
        // Runs the loader's retry on a background thread; before load it does nothing.
        if (internal.loader != null) ThreadManager.executeInBackground(internal.loader::retryLoadingData);
    }

    public static void handleContextValue(QuadaRixInternal internal, Context context, String apiKey) {
        // Reloads with no new listener; the venues and language of the previous load are kept.
        internal.load(context, apiKey, null);
    }

    public static void runWithContext(Context context, QuadaRixInternal internal) {
        // Replaces the weak reference with the given context as it is, not its application
        // context.
        internal.contextRef = new WeakReference<>(context);
    }

    public static void runPendingWork(QuadaRixInternal internal) {
        // Loads the data that follows the sync; before load it does nothing.
        if (internal.loader != null) internal.loader.loadAdditionalData();
    }

    public static void onScheduledRun(QuadaRixInternal internal) { runPendingWork(internal); }

    public static void flushPending(QuadaRixInternal internal) {
        // Each waiting listener is told with a null error, and then the list is emptied so none
        // hears twice.
        for (OnResultReadyListener l : internal.dataReadyListeners) l.onResultReady(null);
        internal.dataReadyListeners.clear();
    }

    public static void applyPendingRefresh(QuadaRixInternal internal) {
        LocaleSettings.getInstance().applyPendingLanguage();
    }

    public static void finishMapControl(MapControl mapControl) {
        // Acts on the instance that QuadaRix.getInternal returns.
        QuadaRix.getInternal().unregisterMapControlInstance(mapControl);
    }

    public static void onMapControlCallback(MapControl mapControl) {
        QuadaRix.getInternal().registerMapControlInstance(mapControl);
    }

    // endregion
}
