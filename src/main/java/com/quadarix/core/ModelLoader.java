/*
 * Caches 3D models under a key derived from their URI. Sources using http or https are downloaded
 * once into .glb files in the model3d cache directory. load answers at once for cached or local
 * sources. A remote source goes through enqueue, which queues the callback and starts one
 * background LoadTask per key. onDownloadFinished then records the local file URL and calls every
 * waiting callback. The three maps and sets are shared across threads, and inProgress doubles as
 * the lock for queueing and completion. A single instance lives until clearAll.
 */
package com.quadarix.core;

import android.net.Uri;

import com.quadarix.core.errors.MIError;
import com.quadarix.core.errors.MIErrorEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ModelLoader {

    /**
     * Maps each cache key to the source to use: the original URL for a local source, or the
     * downloaded file URL for a remote one.
     */
    private final Map<String, ModelSource> entries = new ConcurrentHashMap<>();
    /**
     * Callbacks waiting on a download, grouped per key. The list is removed when that download
     * finishes.
     */
    private final Map<String, List<IconCallback>> pendingListeners = new ConcurrentHashMap<>();
    /**
     * Keys whose download has started. This is a plain HashSet, guarded by
     * synchronized(inProgress) in enqueue, deleteFiles and onDownloadFinished. A key is removed
     * only on failure or by clearAll.
     */
    private final Set<String> inProgress = new HashSet<>();
    private final File modelDir = FileStorage.getCacheDirectory("model3d");

    private static final String logTag = "s2";
    private static ModelLoader instance;

    private ModelLoader() {
    }

    public synchronized static ModelLoader getInstance() {
        if (instance == null) {
            instance = new ModelLoader();
        }
        return instance;
    }

    /**
     * Empties the maps, deletes the files of keys in inProgress and drops the instance, so the
     * next getInstance returns a new, empty loader. Keys of successful downloads stay in
     * inProgress, so their cached files are deleted as well.
     */
    public synchronized static void clearAll() {
        if (instance != null) {

            if (instance.pendingListeners != null) {
                instance.pendingListeners.clear();
            }

            if (instance.entries != null) {
                instance.entries.clear();
            }

            if (instance.inProgress != null) {
                instance.deleteFiles();
                instance.inProgress.clear();
            }
        }
        instance = null;
    }

    private void deleteFiles() {
        synchronized (inProgress) {
            for (String key : inProgress) {
                File file = new File(filePath(key));
                file.delete();
            }
        }
    }

    public String filePath(String key) {
        return modelDir + File.separator + key + ".glb";
    }

    public static String cacheKeyFor(String uri) {
        String scheme = Uri.parse(uri).getScheme();
        // Without ://, indexOf returns -1, so the substring starts at index 2.
        String modelUri = uri.substring(uri.indexOf("://") + 3);
        String key;

        switch (scheme == null ? "" : scheme) {
            case "https":
            case "http":
            case "asset":
                key = Integer.toString(modelUri.hashCode());
                break;
            case "file":
                if (modelUri.contains("model3d")) {
                    key = modelUri.substring(modelUri.lastIndexOf("/") + 1, modelUri.lastIndexOf("."));
                } else {
                    key = Integer.toString(modelUri.hashCode());
                }
                break;
            default:
                key = Integer.toString(uri.hashCode());
                break;
        }
        return key;
    }

    public String fileUrlFor(String key) {
        return "file:/" + filePath(key);
    }

    /**
     * Returns null for an empty key or one never loaded. After a remote download this is the local
     * file URL, not the original.
     */
    public String getSourceUrl(String cacheKey) {
        if (!cacheKey.isEmpty()) {
            ModelSource source = entries.get(cacheKey);
            if (source != null) {
                return source.getUrl();
            }
        }

        return null;
    }

    public final static class ModelSource {
        private final String url;
        private final String key;
        private final String scheme;

        public ModelSource(String data) {
            this.url = data;
            this.key = ModelLoader.cacheKeyFor(url);
            this.scheme = Uri.parse(url).getScheme();
        }

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Only http and https count as remote. Asset, file and other sources are registered
         * without a download.
         */
        public boolean isRemote() {
            return "https".equals(scheme) || "http".equals(scheme);
        }

    }

    /**
     * A key already in entries, or any non-remote source, is answered at once on the calling
     * thread with a null error. Only remote misses are queued.
     */
    public void load(String data, IconCallback callback) {
        ModelSource source = new ModelSource(data);
        if (!entries.containsKey(source.getKey())) {
            if (source.isRemote()) {
                enqueue(source, callback);
            } else {
                entries.put(source.getKey(), source);
                callback.onLoaded(source.getKey(), null);
            }
        } else {
            callback.onLoaded(source.getKey(), null);
        }
    }

    private void enqueue(ModelSource source, IconCallback callback) {
        synchronized (inProgress) {
            // A download that finished since load() checked entries has already told its waiters.
            if (entries.containsKey(source.getKey())) {
                callback.onLoaded(source.getKey(), null);
                return;
            }
            List<IconCallback> callbacks = pendingListeners.get(source.getKey());
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            callbacks.add(callback);
            pendingListeners.put(source.getKey(), callbacks);

            // A download for this key is already running, so this callback simply waits with the
            // others.
            if (inProgress.contains(source.getKey())) {
                return;
            }
            inProgress.add(source.getKey());
        }
        // Runs outside the lock and is reached only by the caller that has just added the key to
        // inProgress.
        ThreadManager.runOnIoThread(new LoadTask(1, this, source));
    }

    // Entry point used by the background download task
    public static void startDownload(ModelLoader loader, ModelSource source) {
        loader.download(source);
    }

    private void download(final ModelSource source) {
        // The response is written to the key's cache file, and that file's URL becomes the key's
        // entry on success.
        final String fileUrl = fileUrlFor(source.getKey());
        final File outputFile = new File(filePath(source.getKey()));
        HttpClient2.send(new HttpRequest.Builder(source.getUrl())
                        .setCacheFile(outputFile)
                        .build(),

                (RouteResultListener) (request, body, status, message) ->
                        onDownloadFinished(fileUrl, source, request, body, status, message));
    }

    private void onDownloadFinished(final String fileUrl, final ModelSource modelDescriptor,
                                    final HttpRequest request, final String body,
                                    final int status, final String message) {

        // Holds the same lock as enqueue, so no callback can be queued between notifying the
        // waiters and removing their list. Callbacks therefore run while the lock is held.
        synchronized (inProgress) {
            // On success the key stays in inProgress, and later loads are answered from entries.
            if (ResponseStatusMapper.fromStatusCode(status) == HttpStatusCategory.SUCCESS) {
                ModelSource entry = new ModelSource(fileUrl);
                entries.put(modelDescriptor.getKey(), entry);
                List<IconCallback> pending = pendingListeners.get(modelDescriptor.getKey());
                if (pending != null) {
                    for (IconCallback cb : pending) {
                        cb.onLoaded(modelDescriptor.getKey(), null);
                    }
                }
            } else {
                MPDebugLog.LogW(logTag, "Could not download 3D model from: " + modelDescriptor.getUrl());
                // Dropping the key lets a later load try the download again. Waiters receive a
                // null key and an UNKNOWN_ERROR.
                inProgress.remove(modelDescriptor.getKey());
                List<IconCallback> pending = pendingListeners.get(modelDescriptor.getKey());
                if (pending != null) {
                    for (IconCallback cb : pending) {
                        cb.onLoaded(null, new MIError(MIErrorEnum.UNKNOWN_ERROR));
                    }
                }
            }
            // The list is removed on both paths, so no waiter is called twice.
            pendingListeners.remove(modelDescriptor.getKey());
        }
    }


}
