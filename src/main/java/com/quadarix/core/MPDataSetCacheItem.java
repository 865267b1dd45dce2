/*
 * Tracks the cached state of one data set: its id, file cache location, scope, status, timestamp,
 * and a manifest of resource URLs grouped by type. Once a manifest is set, it turns the groups the
 * scope includes into download requests and sums their estimated sizes; without one, the stored
 * size is reported. Narrowing the scope deletes files outside it, and the on-disk size is measured
 * by walking the cache folder. The Gson names let the item be saved and restored with its data
 * set.
 */
package com.quadarix.core;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MPDataSetCacheItem {
    @SerializedName("id")
    private final String id;
    @SerializedName("fileCache")
    private final FileCache fileCache;
    @SerializedName("scope")
    private MPDataSetCacheScope scope;
    /**
     * Plain integer status written through setStatus; the class itself never reads it.
     */
    @SerializedName("status")
    private int status = 0;
    @SerializedName("urlResourceCollection")
    private UrlResourceManifest urlResourceCollection;
    @SerializedName("cachedTimestamp")
    private long timestamp;
    /**
     * Total estimated size of every group in the last manifest set; getSyncSize uses it only when
     * no manifest is held.
     */
    @SerializedName("syncSize")
    private long syncSize;

    public MPDataSetCacheItem(String id, FileCache fileCache, MPDataSetCacheScope scope) {
        this.id = id;
        this.fileCache = fileCache;
        this.scope = scope;
    }

    /**
     * Requires a manifest from setUrlResourceCollection, since it is read without a null check.
     * Each URL of an included group becomes one request that caches to a file named from the URL,
     * under the group's folder or under the cache root when the group has no folder.
     */
    public List<HttpRequest> buildDownloadRequests() {
        List<HttpRequest> requests = new ArrayList<>();
        for (UrlResourceGroup group : this.urlResourceCollection.getResources()) {
            if (this.scope.typeIsIncluded(group.getType())) {
                String folder = group.getType().getFolder();
                String basePath;
                if (folder != null) {
                    basePath = this.fileCache.getPath() + File.separator + folder;
                } else {
                    basePath = this.fileCache.getPath();
                }
                for (String url : group.getUrls()) {
                    String fileName = FileCache.buildFileName(url);
                    requests.add(new HttpRequest.Builder(url).setCacheFileFromPath(fileName, basePath).build());
                }
            }
        }
        return requests;
    }

    public void updateScope(MPDataSetCacheScope scope) {
        // Only a move to a lower ordinal deletes files, and it does so before the new scope is
        // stored; an equal or higher ordinal just replaces the scope.
        if (scope.ordinal() < this.scope.ordinal()) {
            clearCacheForScope(scope);
        }
        this.scope = scope;
    }

    /**
     * Get the cache size of the specified DataSet
     *
     * @deprecated The context parameter is no longer needed
     * @return Cache size in bytes
     */
    @Deprecated(since = "4.1.0")
    public long getCacheSize(Context ctx) {
        return getCacheSize();
    }

    public String getId() {
        return this.id;
    }

    /**
     * Get the synchronization size of the specified DataSet, this the sum of all the cached
     * resource groups.
     *
     * @return size in bytes
     */
    public long getSyncSize() {
        // Counts only the groups the current scope includes, whereas the syncSize fallback covers
        // every group of the manifest.
        if (this.urlResourceCollection != null) {
            long size = 0;
            for (UrlResourceGroup group : this.urlResourceCollection.getResources()) {
                if (this.scope.typeIsIncluded(group.getType())) {
                    size += group.getEstimatedSize();
                }
            }
            return size;
        } else {
            return this.syncSize;
        }
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Get the size of the files cached for this instance of the DataSet.
     *
     * @return Cache size in bytes
     */
    public long getCacheSize() {
        if (this.fileCache != null) {
            String basePath = this.fileCache.getPath();
            File file = FileStorage.getFilesDirectory(basePath);
            long size = 0;
            // A directory is summed file by file, recursing into subfolders through
            // getDirectorySize; a plain file returns its length, and a missing path gives 0.
            if (file.isDirectory()) {
                for (File subFile : file.listFiles()) {
                    if (subFile.isFile()) {
                        size += subFile.length();
                    } else {
                        size += this.getDirectorySize(subFile);
                    }
                }
                return size;
            } else if (file.isFile()) {
                return file.length();
            }
        }
        return 0L;
    }

    private long getDirectorySize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            for (File subFile : dir.listFiles()) {
                if (subFile.isFile()) {
                    size += subFile.length();
                } else {
                    size += this.getDirectorySize(subFile);
                }
            }
            return size;
        } else if (dir.isFile()) {
            return dir.length();
        }
        return 0L;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrlResourceCollection(UrlResourceManifest urlResourceCollection) {
        this.urlResourceCollection = urlResourceCollection;
        // Stores the total of every group, not just those in scope.
        this.syncSize = urlResourceCollection.getTotalEstimatedSize();
    }

    public void clearCacheForScope(MPDataSetCacheScope newScope) {
        String baseFolder = this.getId();
        String joinedPath;
        switch (newScope) {
            // Paths are relative to a folder named after the id. BASIC deletes each external image
            // by its URL-derived name from the images folder, then removes the whole tiles folder.
            case BASIC -> {
                // remove the external image files and the tiles folder
                UrlResourceGroup imageGroup = this.urlResourceCollection != null
                        ? this.urlResourceCollection.getResourceGroup(MPUrlResourceGroupType.TYPE_EXT_IMAGES)
                        : null;
                String imageFolder = MPUrlResourceGroupType.TYPE_IMAGES.getFolder();
                if (imageGroup != null) {
                    for (String imgUrl : imageGroup.getUrls()) {
                        String fileName = FileCache.buildFileName(imgUrl);
                        joinedPath = baseFolder + File.separator + imageFolder + File.separator + fileName;
                        FileStorage.deleteFile(joinedPath);
                    }
                }
                joinedPath = baseFolder + File.separator + MPUrlResourceGroupType.TYPE_TILES.getFolder();
                FileStorage.deleteDirectory(joinedPath);
            }
            // DETAILED keeps images and only drops tiles; any other scope deletes nothing.
            case DETAILED -> {
                // remove the tiles folder
                joinedPath = baseFolder + File.separator + MPUrlResourceGroupType.TYPE_TILES.getFolder();
                FileStorage.deleteDirectory(joinedPath);
            }
            default -> {
            }
        }
    }
}
