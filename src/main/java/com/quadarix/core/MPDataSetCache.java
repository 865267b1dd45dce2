package com.quadarix.core;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MPDataSetCache {
    static final String TAG = MPDataSetCache.class.getSimpleName();
    @SerializedName("solutionId")
    private final String solutionId;
    @SerializedName("venueIds")
    private final Set<String> venueIds;
    @SerializedName("scope")
    private MPDataSetCacheScope scope;
    @SerializedName("urlResourceCollection")
    private UrlResourceManifest urlResourceCollection;
    @SerializedName("cacheItems")
    private final MPDataSetCacheItem cacheItem;
    @SerializedName("fileCache")
    private final FileCache fileCache;
    /**
     * Set on each scoping load; after a failure the manager retries the sync.
     */
    private boolean loadFailed = false;

    public UrlResourceManifest getUrlResourceCollection() {
        return this.urlResourceCollection;
    }

    /**
     * Returns a list of properly formatted absolute tile file paths and an empty list if no tiles
     * were specified in the scope.
     *
     * @return A list of absolute file paths.
     */
    public List<String> getTileFilePaths() {
        List<String> paths = new ArrayList<>(1);
        // Returns an empty list when the manifest is not yet loaded or the scope has no tiles.
        if (this.urlResourceCollection != null && this.hasTiles()) {
            UrlResourceGroup group = this.urlResourceCollection.getResourceGroup(MPUrlResourceGroupType.TYPE_TILES);
            if (group != null) {
                // Example: a cache path "/c" with tile folder "t" and a file name "a.png" gives
                // "/c/t/a.png".
                String basePath = this.fileCache.getPath() + File.separator + group.getType().getFolder();
                for (String url : group.getUrls()) {
                    String path = basePath + File.separator + FileCache.getFileName(url);
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    public boolean hasTiles() {
        if (this.urlResourceCollection == null) {
            return false;
        }
        // Assumes scope is non-null whenever a manifest is loaded.
        boolean scopeHasTiles = this.scope.hasTiles();
        UrlResourceGroup group = this.urlResourceCollection.getResourceGroup(MPUrlResourceGroupType.TYPE_TILES);
        if (scopeHasTiles && group != null) {
            return !group.getUrls().isEmpty();
        }
        return false;
    }

    public boolean isLoadFailed() {
        return this.loadFailed;
    }
    public MPDataSetCacheItem getCacheItem() {
        return this.cacheItem;
    }

    public MPDataSetCache(String solutionId, List<String> venueIds, MPDataSetCacheScope scope) {
        this.fileCache = new FileCache(solutionId);
        this.solutionId = solutionId;
        if (venueIds != null) {
            // A LinkedHashSet removes duplicate venue ids and keeps the first-seen order, so the
            // sync URL stays stable.
            this.venueIds = new LinkedHashSet<>(venueIds);
        } else {
            this.venueIds = null;
        }
        this.scope = scope;
        this.cacheItem = new MPDataSetCacheItem(solutionId, fileCache, scope);
    }

    /**
     * Returns the solution ID.
     * @return The solution ID as a String
     */
    public String getDataSetId() {
        return this.solutionId;
    }
    /**
     * Provides access to the data set's cache
     * @return The {@link FileCache} instance associated with this {@link MPDataSetCache}
     */
    public FileCache getFileCache() {
        return this.fileCache;
    }

    /**
     * Returns the cache scope
     * @return The current cache scope set on this {@link MPDataSetCache}
     */
    public MPDataSetCacheScope getScope() {
        return this.scope;
    }

    /**
     * Returns the solution ID
     * @return The solution ID as string
     */
    public String getSolutionId() {
        return this.solutionId;
    }

    /**
     *
     * @return List of Venue ids, if any
     */
    public List<String> getVenueIds() {
        if (venueIds != null){
            // Returns a copy each time; a null set gives an empty list.
            return new ArrayList<>(this.venueIds);
        }
        return new ArrayList<>();

    }

    /**
     * Sets the scope of which resources are or will be cached on the host device
     * @param scope The desired {@link MPDataSetCacheScope} for this data set cache
     * @deprecated Use the alternative setScope without Context param
     */
    @Deprecated(since = "4.1.0")
    public void setScope(Context ctx, MPDataSetCacheScope scope) {
        setScope(scope);
    }

    public SyncTask createSyncTask() {
        String url = SyncUrlBuilder.getDatasetUrl(this.solutionId, this.venueIds, null);
        String fileName = FileCache.buildFileName(url);
        String basePath = this.fileCache.getPath();
        SyncTask syncTask = new SyncTask(url, fileName, basePath);
        // Once the scoping download finishes, the manifest is read back from the same file name
        // and path it was saved to.
        syncTask.addListener(status -> this.onScopingFinished(fileName, basePath, status));
        return syncTask;
    }

    public void setScope(MPDataSetCacheScope scope) {
        this.scope = scope;
        this.cacheItem.updateScope(scope);
        // Each scope change is written to disk at once, so the manager must already be
        // initialized.
        MPDataSetCacheManager.getInstance().persistDataSets();
    }

    private void onScopingFinished(String fileName, String basePath, TaskState status) {
        if (status == TaskState.FINISHED) {
            this.loadCollection(fileName, basePath);
        }
    }

    private void loadCollection(String fileName, String basePath) {
        // A missing or unreadable manifest leaves the collection null and marks the load as
        // failed.
        this.urlResourceCollection = FileStorage.readObjectFromFile(fileName, basePath, UrlResourceManifest.class);
        if (this.urlResourceCollection == null) {
            MPDebugLog.LogE(TAG, "UrlResourceCollection is null");
            this.loadFailed = true;
            return;
        }
        this.loadFailed = false;
        List<String> urls = SyncUrlBuilder.getSyncUrls(this.solutionId, this.venueIds);
        // JSON sync URLs are added after reading the file, so they are not in the downloaded
        // manifest.
        this.urlResourceCollection.addUrls(urls, MPUrlResourceGroupType.TYPE_JSON);

        // Update cache item
        this.cacheItem.setUrlResourceCollection(this.urlResourceCollection);
        // Persisting writes the new manifest to disk.
        MPDataSetCacheManager.getInstance().persistDataSets();
    }
}
