package com.quadarix.core;

import android.content.Context;

import com.quadarix.core.errors.MIError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import log.model.LogEvent;
import quarino.AnalyticsEvent;
import quarino.LogDomain;

/**
 * Singleton that tracks data set caches in a static map and persists them to the "datasets" file.
 * Nothing here is thread-safe apart from removeFromStorage.
 */
public final class MPDataSetCacheManager {

    private static final String TAG = MPDataSetCacheManager.class.getSimpleName();

    private static MPDataSetCacheManager instance = null;
    // static refs
    private static final HashMap<String, MPDataSetCache> dataSetsById = new HashMap<>();

    private static boolean initialized = false;

    private final List<MPDataSetCacheSyncListener> syncListeners = new ArrayList<>();

    private final List<MPDataSetCacheListener> listeners = new ArrayList<>();

    // private constructor. singleton pattern.
    private MPDataSetCacheManager() {
        LocaleSettings.getInstance();
        // Loads the saved data sets once, when the instance is first created.
        restoreDataSets();
    }

    public static MPDataSetCacheManager getInstance() {
        if (!initialized) {
            // initialize(Context) must be called first so FileStorage paths exist before
            // restoreDataSets reads them.
            throw new IllegalStateException(
                    "MPDataSetCacheManager must be initialized before calling getInstance()");
        }
        if (instance == null) {
            instance = new MPDataSetCacheManager();
        }
        return instance;
    }

    /**
     * Initialize the CacheManager.
     *
     * @param ctx Context context
     */
    public static void initialize(Context ctx) {
        FileStorage.initialize(ctx);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     *
     * @param solutionID Solution ID
     * @param cacheScope Cache scope
     * @return MPDataSetCache instance
     */
    public MPDataSetCache addDataSetWithCachingScope(final String solutionID, final MPDataSetCacheScope cacheScope) {
        return addDataSetWithCachingScope(solutionID, null, cacheScope);
    }

    /**
     *
     * @param listener MPDataSetCacheListener
     */
    public void addMPDataSetCacheListener(MPDataSetCacheListener listener) {
        // Listeners are de-duplicated with equals().
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     *
     * @param listener MPDataSetCacheSyncListener
     */
    public void addMPDataSetCacheSyncListener(MPDataSetCacheSyncListener listener) {
        if (syncListeners.contains(listener)) {
            return;
        }
        syncListeners.add(listener);
    }

    /**
     *
     * @param dataSetId Representing the ID of the {@link MPDataSetCache}
     * @return MPDataSetCache
     */
    public MPDataSetCache getDataSetByID(String dataSetId) {
        return dataSetsById.get(dataSetId);
    }

    /**
     *
     * @return List of cached data sets. May be empty but never null
     */
    public List<MPDataSetCache> getManagedDataSets() {
        ArrayList<MPDataSetCache> list = new ArrayList<>();
        for (Map.Entry<String, MPDataSetCache> entry : dataSetsById.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Get the total current cache sizes for the list of data set caches provided.
     *
     * @param caches The {@link MPDataSetCache} instances to get sizes for
     * @param listener The {@link MPDataSetCacheManagerSizeListener} to get notification when ready
     */
    public void getSyncSizesForDataSetCaches(List<MPDataSetCache> caches, MPDataSetCacheManagerSizeListener listener) {
        listener.onGettingSyncSizesWillStart();

        List<SyncTask> syncTasks = new ArrayList<>();
        for (MPDataSetCache cache : caches) {
            SyncTask syncTask = cache.createSyncTask();
            syncTask.addListener(status -> onSizeResult(listener, cache, status));
            syncTasks.add(syncTask);
        }
        AtomicInteger remaining = new AtomicInteger(syncTasks.size());
        for (SyncTask syncTask : syncTasks) {
            // onGettingSyncSizesDone fires once, after the last task has completed.
            syncTask.execute(null, () -> {
                if (remaining.decrementAndGet() == 0) {
                    fireSyncSizesDone(listener);
                }
            });
        }
    }

    /**
     *
     * Remove data set cache files from device
     * @param cache {@link MPDataSetCache} to remove
     */
    public void removeDataSetCache(MPDataSetCache cache) {
        // Removal order: in-memory map, analytics, saved list, then files. Listeners get status 1
        // last.
        dataSetsById.remove(cache.getSolutionId());
        // log analytics
        LogEvent analyticsEvent = LogEvent.Companion.create(LogDomain.DatasetManager, AnalyticsEvent.DatasetRemoved);
        analyticsEvent.putParameter("sync_scope", this.getScopeName(cache));
        EventLogger.getInstance().logEvent(analyticsEvent);
        this.removeFromStorage(cache);
        String id = cache.getDataSetId();
        FileStorage.deleteDirectory(id);
        notifyStatusChanged(cache, 1);
    }

    /**
     * Removes all listeners associated with the {@link MPDataSetCacheManager}
     */
    public void removeListeners() {
        listeners.clear();
        syncListeners.clear();
    }

    /**
     *
     * @param listener MPDataSetCacheListener
     */
    public void removeMPDataSetCacheListener(MPDataSetCacheListener listener) {
        listeners.remove(listener);
    }

    /**
     *
     * @param listener MPDataSetCacheSyncListener
     */
    public void removeMPDataSetCacheSyncListener(MPDataSetCacheSyncListener listener) {
        syncListeners.remove(listener);
    }

    /**
     * Triggers the synchronization task of the supplied list of {@link MPDataSetCache}.
     * Errors and success will be reported to the {@link MPDataSetCacheListener} of this {@link MPDataSetCacheManager} instance (see {@link #addMPDataSetCacheListener(MPDataSetCacheListener)}).
     *
     * @param caches The {@link MPDataSetCache} instances to synchronize
     */
    public void synchronizeDataSets(List<MPDataSetCache> caches) {
        for (MPDataSetCache cache : caches) {
            this.syncDataSet(cache);
        }
    }

    private void removeFromStorage(MPDataSetCache dataSet) {
        List<MPDataSetCache> dataSets = this.loadDataSets();
        if (dataSets == null) {
            return;
        }
        // Only the search in the list is synchronized; the read and the write happen outside the
        // lock.
        synchronized (this) {
            MPDataSetCache toRemove = null;
            for (MPDataSetCache cache : dataSets) {
                if (cache.getSolutionId().equals(dataSet.getSolutionId())) {
                    toRemove = cache;
                }
            }
            if (toRemove != null) {
                dataSets.remove(toRemove);
            }
        }
        FileStorage.writeObject("datasets", null, dataSets);
    }

    private void restoreDataSets() {
        List<MPDataSetCache> dataSets = this.loadDataSets();
        if (dataSets != null) {
            for (MPDataSetCache cache : dataSets) {
                dataSetsById.put(cache.getDataSetId(), cache);
            }
        }
    }

    private void syncIfNeeded(MPDataSetCache cache) {
        if (cache.isLoadFailed()) {
            this.syncDataSet(cache);
        }
    }

    private void syncDataSet(MPDataSetCache cache) {
        if (!QuadaRix.isOnline()) {
            // Sync status 3 means offline; the sync is not started.
            notifySyncStatusChanged(cache, 3);
            return;
        }
        if (HttpClient2.getGateway() == null) {
            // no gateway yet: fetch the solution, then synchronize again
            HttpClient2.fetchSolution(cache.getDataSetId(), error -> onSyncError(error));
            return;
        }
        // Sync statuses: 1 for started, 2 for finished, 3 for offline.
        notifySyncStatusChanged(cache, 1);
        SyncTask scopingTask = cache.createSyncTask();
        MPDataSetCacheItem cacheItem = cache.getCacheItem();
        scopingTask.addListener(status -> onScopingResult(cache, cacheItem, status));
        // If the manifest failed to load, the sync is retried. That can repeat for as long as
        // loading keeps failing.
        scopingTask.execute(null, () -> syncIfNeeded(cache));
    }

    /**
     * Adds a data set with the given caching scope, or returns the already managed one.
     *
     * @param solutionID    Solution ID
     * @param venueIds      List of venue ids
     * @param cacheScope    Cache scope
     * @return MPDataSetCache
     */
    public MPDataSetCache addDataSetWithCachingScope(final String solutionID, List<String> venueIds, final MPDataSetCacheScope cacheScope) {
        // Repeat calls with the same solution id return the existing cache and ignore new venues
        // or scope. The new set is not persisted here.
        MPDataSetCache dataSet = dataSetsById.get(solutionID);
        if (dataSet != null) {
            return dataSet;
        }
        // log analytics
        LogEvent analyticsEvent = LogEvent.Companion.create(LogDomain.DatasetManager, AnalyticsEvent.DatasetAdded);
        analyticsEvent.putParameter("sync_scope", this.scopeToString(cacheScope));
        EventLogger.getInstance().logEvent(analyticsEvent);
        dataSet = new MPDataSetCache(solutionID, venueIds, cacheScope);
        dataSetsById.put(solutionID, dataSet);
        // Status 0 means added, status 1 means removed.
        notifyStatusChanged(dataSet, 0);
        return dataSet;
    }

    /**
     * Triggers the synchronization task of the available (those that are added to {@link #getManagedDataSets()}) {@link MPDataSetCache}.
     * Errors and success will be reported to the {@link MPDataSetCacheListener} of this {@link MPDataSetCacheManager} instance (see {@link #addMPDataSetCacheListener(MPDataSetCacheListener)}).
     */
    public void synchronizeDataSets() {
        List<MPDataSetCache> caches = getManagedDataSets();
        this.synchronizeDataSets(caches);
    }

    /**
     * Force running saving of stored data set caches
     */
    public void persistDataSets() {
        this.saveDataSets();
    }


    private void startItemSync(MPDataSetCache dataSet, MPDataSetCacheItem cacheItem) {
        this.runSync(dataSet, cacheItem);
    }


    private void notifySyncStatusChanged(MPDataSetCache dataset, int status) {
        for (MPDataSetCacheSyncListener listener : this.syncListeners) {
            listener.onDataSetSyncStatusChanged(dataset, status);
        }
    }

    private String getScopeName(MPDataSetCache cache) {
        MPDataSetCacheScope scope = cache.getScope();
        return scopeToString(scope);
    }

    private void notifyStatusChanged(MPDataSetCache dataset, int status) {
        for (MPDataSetCacheListener listener : this.listeners) {
            listener.onDataSetStatusChanged(dataset, status);
        }
    }

    private void saveDataSets() {
        List<MPDataSetCache> dataSets = this.getManagedDataSets();
        FileStorage.writeObject(
                "datasets",
                null,
                dataSets);
    }

    private void onSyncError(MIError error) {
        this.synchronizeDataSets();
    }

    private void onScopingResult(MPDataSetCache dataSet, MPDataSetCacheItem cacheItem, TaskState status) {
        this.handleScopingResult(status, dataSet, cacheItem);
    }

    private void handleScopingResult(TaskState status, MPDataSetCache dataSet, MPDataSetCacheItem cacheItem) {
        if (!status.isSuccessful()) {
            MPDebugLog.LogE(TAG, "Scoping task failed with status: " + status);
        } else {
            MPDebugLog.LogI(TAG, "Scoping task done");
            // log analytics
            LogEvent analyticsEvent = LogEvent.Companion.create(LogDomain.DatasetManager, AnalyticsEvent.DatasetSynced);
            analyticsEvent.putParameter("sync_scope", this.getScopeName(dataSet));
            EventLogger.getInstance().logEvent(analyticsEvent);
            DataSetDownloadTask task = new DataSetDownloadTask(cacheItem);
            task.execute(
                    () -> markItemFailed(cacheItem),
                    () -> this.startItemSync(dataSet, cacheItem));
        }
    }

    static void markItemFailed(MPDataSetCacheItem cacheItem) {
        cacheItem.setStatus(2);
    }

    private void runSync(MPDataSetCache dataset, MPDataSetCacheItem cacheItem) {
        cacheItem.setStatus(3);
        cacheItem.setTimestamp(System.currentTimeMillis());
        this.saveDataSets();
        // Sync status 2 is reported even when there are no tiles to download.
        if (dataset.hasTiles() && !dataset.getTileFilePaths().isEmpty()) {
            DataSetDownloader downloadInstance = new DataSetDownloader(dataset);
            downloadInstance.addListener(status -> onSyncFinished(dataset, status));
            downloadInstance.execute(null, null);
        } else {
            notifySyncStatusChanged(dataset, 2);
        }

        // clear old cache for the current scope
        cacheItem.clearCacheForScope(dataset.getScope());
    }

    private void onSyncFinished(MPDataSetCache dataset, TaskState status) {
        // Reports finished for any task status, including failure.
        notifySyncStatusChanged(dataset, 2);
    }

    private static void onSizeResult(MPDataSetCacheManagerSizeListener listener, MPDataSetCache cache, TaskState status) {
        if (status.isSuccessful()) {
            listener.onDataSetCacheSizeReady(cache);
            listener.onDataSetCacheItemSizeReady(cache.getCacheItem());
        }
    }

    static void fireSyncSizesDone(MPDataSetCacheManagerSizeListener listener) {
        listener.onGettingSyncSizesDone();
    }

    private List<MPDataSetCache> loadDataSets() {
        return FileStorage.readList(
                        "datasets",
                        null,
                        MPDataSetCache.class);
    }

    private String scopeToString(MPDataSetCacheScope scope) {
        String name;
        // Gives the scope names used for the "sync_scope" analytics parameter.
        switch (scope) {
            case FULL:
                name = "full";
                break;
            case DETAILED:
                name = "detailed";
                break;
            case BASIC:
                name = "basic";
                break;
            default:
                name = "no_scope";
                break;
        }
        return name;
    }
}
