package com.quadarix.core;

import android.content.Context;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.quadarix.core.errors.MIError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

/**
 *
 * This is a base class for implementation of loading data asynchronously either from local cache file or network response.
 */
abstract class OfflineDataLoader<T> {

    public static final String TAG = "l";
    private boolean cancelled;
    protected WeakReference<Context> contextRef;
    protected ResultReadyCallback callback;
    protected HashMap memoryCache = new HashMap(1);

    protected String baseDir;
    protected String locale;
    protected String keySuffix;
    protected String url;
    protected boolean useCompositeKey = true;
    protected long fileLength;
    protected int defaultErrorCode = MIError.DATALOADER_OFFLINE_DATA_NOT_FOUND;
    protected int networkErrorCode = MIError.NETWORK_ERROR;
    protected int retryCount = 0;


    //  <editor-fold desc="Public methods">


    public OfflineDataLoader(WeakReference<Context> contextRef, String baseDir, String locale) {
        this.contextRef = contextRef;
        this.baseDir = baseDir;
        this.locale = locale;
    }

    /**
     *
     * @return Inputstream opened for the cache file at filePath, or null if the file does not exist
     */
    public InputStream openStream(String filePath) {
        if (FileStorage.fileExists(filePath, null)) {
            return FileStorage.openFileStream(filePath, null);
        }
        return null;
    }

    /**
     *
     * @return An abstract representative of the cache file specified by the baseDir - formatted according to the specific loader implementation
     */
    public String buildFilePath() {
        final String filename = FileCache.toFileName(url);

        if (isImageFile(filename)) {
            return baseDir + File.separator + "images" + File.separator + filename;
        } else {
            StringBuilder sbPath = new StringBuilder().append(baseDir);
            return Strings.MessageFormatter.appendWithSeparator(File.separator, filename, sbPath);
        }
    }

    /**
     *
     * @return A date representing when the cache file specified by the baseDir - formatted according to the specific loader implementation
     */
    public String readFile () {
        if (!fileExists()) {
            return null;
        }

        return FileStorage.getLastModifiedString(FileStorage.getFile(buildFilePath(), null));
    }

    /**
     *
     * @return A boolean representing the cache file status for the specified baseDir - formatted according to the specific loader implementation
     */
    public boolean fileExists() {
        return FileStorage.fileExists(buildFilePath(), null);
    }

    /**
     *
     * @return A boolean representing the cancel status of the load operation
     */
    public synchronized boolean isCancelled() { return cancelled; }

    /**
     * Load data from the local cache file if it exists, otherwise return null.
     * A successful load populates the in-memory cache before returning.
     * If the file is partially written, a retry loop is used to give it time to complete.
     * @return Generic object containing the data that was loaded from the cache file
     */
    public Object loadData() {

        // A missing cache file yields null here rather than an exception, so the caller falls
        // through to the network path.
        String filePath = buildFilePath();
        InputStream is = openStream(filePath);

        if (is != null) {
            try {
                Object o = parseStream(is);
                is.close();

                // A file that parses to null is treated as unusable and deleted, so the next load
                // does not read it again.
                if (o == null) {
                    FileStorage.deleteFileFromDir(filePath, null);
                } else {
                    cache(o);
                }

                return o;

            } catch (IOException | IllegalArgumentException | JsonIOException | JsonSyntaxException e) {
                // A parse failure may mean the file is still being written; its length is sampled,
                // and after a short wait a larger length means another attempt.
                fileLength = FileStorage.getFile(filePath, null).length();

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // An interrupted wait goes straight to another attempt without comparing
                    // lengths.
                    return loadData();
                }
                // The retry only continues while the file keeps growing; a file of unchanged size
                // is taken as corrupt, deleted, and null is returned.
                if (fileLength < FileStorage.getFile(filePath, null).length()) {
                    return loadData();
                } else {
                    FileStorage.deleteFileFromDir(filePath, null);
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Reset the loader - this clears the in-memory cache
     */
    public void reset () {
        callback = null;
        keySuffix = null;
        useCompositeKey = true;
        fileLength = 0;
        cancelled = false;

        // The memory cache is cleared in place rather than replaced, so anything holding this map
        // sees the empty state.
        memoryCache.clear();
    }

    // Build the in-memory cache key from base directory and locale
    public String buildKey() {
        return baseDir + "_" + locale;
    }

    /**
     * Cancel the load operation by resetting the loader
     */
    public synchronized void cancel() {
        // The flag is set after reset, which clears it, so pending callbacks and retries see the
        // load as cancelled.
        reset();
        cancelled = true;
    }

    // Perform a fast check to see if a file is an image or not.
    private boolean isImageFile(final String filename) {

        // Only the text after the last underscore counts as the extension, so the file-name form
        // from FileCache is expected to join the extension with an underscore.
        String[] split = filename.split("_");

        if (split.length > 0) {
            String suffix = split[split.length - 1];
            switch (suffix.toLowerCase(Locale.ROOT)) {
                case "jpg":
                case "jpeg":
                case "png":
                case "tiff":
                case "tif":
                case "gif":
                case "bmp":
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }

    // </editor-fold>


    //  <editor-fold desc="Overridable methods">


    /**
     * Used to begin loading data - the implementation of each loader will begin the load in a different way.
     * Each loader, will determine which load(String parameter) to call.
     * @param cb Listener that will be notified when the load operation has completed, and we have a result (success or error)
     */
    public abstract void startLoad(ResultReadyCallback cb);

    /**
     * Begin loading data. This should always be called by startLoad implementations to begin loading.
     * @param callbackUrl      API url to use if a network request should be made
     * @param cb  Listener that will be notified when the load operation has completed, and we have a result (success or error)
     */
    public void load(String callbackUrl, ResultReadyCallback cb) {
        if (isCancelled()) { return; }

        callback = cb;

        Object parsed = loadData();
        // True when the local file did yield data.
        boolean hasLocalData    = parsed != null;

        Object cached = getCached();
        // True when the memory cache does hold data.
        boolean isCached        = cached != null;

        // A cleared weak reference or a missing context counts as offline.
        boolean connectionAvailable = contextRef != null && NetworkAvailability.isOnline(contextRef.get());

        if (!connectionAvailable) {
            // Offline with a usable local file, the data is served from the cache; with neither,
            // the default error code is delivered.
            if (hasLocalData) {
                loadFallback(callbackUrl, isCached, hasLocalData);
            } else {
                MPDebugLog.LogE(TAG, "No offline data available and no connection");
                deliver(null, new MIError(defaultErrorCode));
            }
        } else {
            fetchFromNetwork(callbackUrl, isCached, hasLocalData);
        }
    }
    /**
     * Fetches a data for a callbackUrl from path. After the data is loaded, the callback will be invoked with the loaded data.
     * @param url               Will load data from this path
     * @param isCached          True if there are data in the in-memory cache, otherwise false
     * @param hasLocalData  True if there are data in the local cache file, otherwise false
     */
    public void fetchFromNetwork(final String url, final boolean isCached, final boolean hasLocalData) {

        if (isCancelled()) { return; }

        // The cache file name comes from the loader's own url field, not the url argument, so both
        // can differ on retries and fallbacks.
        String cacheFileName = FileCache.toCacheName(this.url);

        HttpRequest.Builder httpRequestBuilder = new HttpRequest.Builder(url);

        // send the cached file's last modified date when data is already in memory
        if (getCached() != null && readFile () != null) {
            String last_modified = readFile();
            httpRequestBuilder.setLastModified(last_modified);
        }

        httpRequestBuilder.setCacheFileFromPath(cacheFileName, baseDir);
        HttpRequest requestUser = httpRequestBuilder.build();

        HttpClient2.send(requestUser, (RouteResultListener) (req, content, statusCode, error) -> {
            if (isCancelled()) { return; }

            Object result = null;
            MIError mpError = null;
            boolean shouldDeliver = true;
            try {
                switch (ResponseStatusMapper.fromStatusCode(statusCode)) {
                    case SUCCESS:
                        // Other 2xx codes are reported as error 8000 rather than parsed.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            Object parsed = null;
                            if (content != null) {
                                parsed = parseResponse(content);
                            }
                            if (parsed != null) {
                                cache(parsed);
                            }

                            // The result is read back from the memory cache, so an empty or
                            // unparseable body still delivers earlier cached data if there is any.
                            result = getCached();

                            if (result == null) {
                                mpError = new MIError(MIError.UNKNOWN_ERROR, TAG + " successfully loaded and parsed request, but no data is available");
                            }
                        } else {
                            mpError = new MIError(MIError.HTTP_UNHANDLED_CODE, statusCode);
                        }
                        break;
                    case REDIRECTION:
                        if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            // Not modified means the local copy is current, so it is served
                            // through the fallback path.
                            loadFallback(this.url, isCached, hasLocalData);
                            return;
                        } else {
                            mpError = new MIError(MIError.HTTP_UNHANDLED_CODE, statusCode);
                        }
                        break;
                    case CLIENT_ERROR:
                        // Forbidden is always an error (100), even when cached data exists; other
                        // client errors fall back to cache when any is present.
                        if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                            mpError = new MIError(MIError.INVALID_API_KEY, statusCode);
                        } else if (isCached || hasLocalData) {
                            loadFallback(this.url, isCached, hasLocalData);
                            return;
                        } else {
                            mpError = new MIError(MIError.HTTP_CLIENT_ERROR_CODE, statusCode);
                        }
                        break;
                    case SERVER_ERROR:
                        // Up to five retries with a 500 ms pause each; the pause runs on the
                        // callback thread. The counter is reset only after a delivery.
                        if (retryCount < 5) {
                            MPDebugLog.LogE(TAG, "Received error: " + statusCode + "\t\t retrying...");
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            fetchFromNetwork(url, isCached, hasLocalData);
                            retryCount++;
                            shouldDeliver = false;
                        } else {
                            if (hasLocalData) {
                                MPDebugLog.LogE(TAG, "Received error: " + statusCode + "\t\t fallback to cached data.");
                                retryCount = 0;
                                loadFallback(this.url, isCached, hasLocalData);
                                return;
                            } else {
                                MPDebugLog.LogE(TAG, "Received error: " + statusCode + "\t\t And no cached data found!");
                                mpError = new MIError(MIError.HTTP_SERVER_ERROR_CODE, statusCode);
                            }
                        }
                        break;
                    default:
                        mpError =  new MIError(MIError.HTTP_UNHANDLED_CODE, statusCode);
                        break;
                }

                if (shouldDeliver) {
                    deliver(result, mpError);
                    retryCount = 0;
                }
            } catch (JsonIOException | JsonSyntaxException e) {
                e.printStackTrace();

                // A malformed response triggers up to five new requests with both cache flags false, so a
                // later failure cannot fall back to cache.
                if (retryCount < 5) {
                    retryCount++;
                    fetchFromNetwork(url, false, false);
                } else {
                    retryCount = 0;
                    deliver(null, new MIError(defaultErrorCode));
                }
            }
        });
    }

    /**
     * Provide a data fallback handler. This can be overriden by each implementation.
     * @param url               Will load data from this path
     * @param isCached          True if there are data in the in-memory cache, otherwise false
     * @param hasLocalData  True if there are data in the local cache file, otherwise false
     */
    public void loadFallback(String url, boolean isCached, boolean hasLocalData) {
        if (isCancelled()) { return; }

        Object loadedData = getCached();
        // A cached LocationCollection is always reloaded from the file rather than served from
        // memory.
        if (loadedData == null || loadedData instanceof LocationCollection) {
            loadedData = loadData();
            if (loadedData != null) {
                cache(loadedData);
            }
        }

        // When called with a url other than the loader's own and that url carries appUserRoleIds,
        // the loader's own url is requested again instead of delivering.
        if (!url.equals(this.url) && this.url.contains("appUserRoleIds")) {
            fetchFromNetwork(this.url, isCached, hasLocalData);
        } else {
            deliver(loadedData, loadedData == null ? new MIError(defaultErrorCode) : null);
        }
    }

    // Set the locale - implemented by each loader
    public abstract void setLocale(String locale);

    /**
     * Deliver results to the listener that is registered with the appropriate data object.
     * @param data Generic object that contains the data we want to deliver
     * @param error If applicable, a MPerror object that represents the error during the load operation
     */
    public void deliver(Object data, MIError error) {
        if (!isCancelled()) {
            // The callback is read into a local once, so a reset on another thread cannot null it
            // between the check and the call.
            ResultReadyCallback listener = callback;
            if (listener != null) {
                listener.onResultReady2(data, error);
            }
        }
    }

    /**
     * Clear the in-memory cache
     */
    public void clearMemory () {
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    /**
     *
     * @return A generic object that represents the in-memory cached version of the loaded data
     */
    public Object getCached() {
        // The key rule must match cache(); otherwise stored data would never be found.
        String key = useCompositeKey ? buildKey() : baseDir;

        return memoryCache.get(key);
    }

    /**
     * Parse a generic response from the server for the loaded data
     * @param content A string representation of the response from the server for the loaded data
     * @return A generic object containing the parsed data represented in the input parameter content
     */
    public Object parseResponse(String content) {
        // Null or one-character bodies are treated as empty and are never decoded.
        if (StringUtil.isTooShort(content)) {
            return null;
        }
        return decodeString(content);
    }

    /**
     * Parse a generic local cache file representation of the response from the server for the loaded data (This would be equivalent to parseResponse except for offline cache data)
     * @param is An input stream of the the parameters of the load operation
     * @return A generic object containing the parsed data represented by the InputStream
     */
    public T parseStream(InputStream is) throws IOException {
        if (is == null) { return null; }
        T o = decode(is);
        is.close();

        return o;
    }

    /**
     * Store the loaded data in the in-memory cache
     * @param data Generic object containing the loaded data
     */
    public void cache(Object data) {
        // With the composite key, each locale gets its own entry, for example baseDir "venue" and
        // locale "en" give "venue_en".
        String key = useCompositeKey ? buildKey() : baseDir;

        memoryCache.put(key, data);
    }

    /**
     * Decode the data for the specific loader implementation as the generic representation of a String described by the input parameter s
     * @param s A string representation of the response from the server for the loaded data
     * @return A generic object containing the decoded data representation described by the input parameter s
     */
    public abstract T decodeString(String s);

    /**
     * Decode the data for the specific loader implementation as the generic representation of an InputStream described by the input parameter is
     * @param is An input stream of the the parameters of the load operation
     * @return A generic object containing the decoded data representation described by the input parameter is
     */
    public abstract T decode(InputStream is);

    //  </editor-fold>
}
