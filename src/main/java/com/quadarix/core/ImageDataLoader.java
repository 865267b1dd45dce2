/*
 * Fetches a bitmap by URL, keeping a PNG copy under baseDir/images plus an in-memory copy through
 * the OfflineDataLoader base class. load decides whether to fetch or to use the stored copy, based
 * on network availability and on whether the file and the cached data exist. fetchFromNetwork
 * sends a request carrying the stored last-modified value and passes the reply to handleResponse.
 * handleResponse maps the status to data or an error and retries server errors. It reports through
 * deliver unless it has handed the result over to loadFallback or to a retry.
 */
package com.quadarix.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.quadarix.core.errors.MIError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/*
Loads images from the network and caches them on disk
 */
class ImageDataLoader extends OfflineDataLoader<Bitmap> {

    /**
     * Set from the URL on first use by buildFilePath. load may replace it with a name that has the
     * query stripped when offline, and every later path lookup then uses that name.
     */
    private String fileName;
    private final String baseDir;

    /**
     * Image loads report error 4001 when offline with no cached file. Locale and JSON decoding do
     * not apply to images.
     */
    public ImageDataLoader(WeakReference<Context> context, String url, String baseDir) {
        super(context, null, null);
        this.url = url;
        this.baseDir = baseDir;
        this.networkErrorCode = MIError.IMAGEPROVIDER_LOADER_NO_RESULT_ERROR;
    }

    private String getImagesDir() {
        return baseDir + File.separator + "images";
    }

    @Override
    public void startLoad(ResultReadyCallback listener) {
        load(url, listener);
    }

    @Override
    public void setLocale(String locale) {

    }

    @Override
    public Bitmap decodeString(String json) {
        return null;
    }

    @Override
    public Bitmap loadData() {

        InputStream inputStream = openStream(getImageFilePath());
        if (inputStream == null) {
            return null;
        }

        Bitmap fromFile = null;
        try {
            fromFile = parseStream(inputStream);
            inputStream.close();

            if (fromFile == null) {
                FileStorage.deleteFileFromDir(buildFilePath(), null);
            }
        } catch (IOException | IllegalArgumentException | JsonIOException | JsonSyntaxException e) {
            return fromFile;
        }

        // We don't log an error if the file is malformed
        return fromFile;
    }

    private String getImageFilePath() {
        return getImagesDir() + File.separator + fileName;
    }

    @Override
    public void load(String url, ResultReadyCallback listener) {
        if (isCancelled()) {
            return;
        }

        this.callback = listener;

        boolean fileExists = fileExists();
        boolean hasCachedData = getCached() != null;
        boolean isNetworkAvailable = NetworkAvailability.isOnline();

        // When offline and no file exists for the full URL, load tries the file name with
        // everything from the first '?' removed. For example, "a.png?size=2" becomes "a.png".
        if (!fileExists && Strings.hasQueryParameters(url) && !NetworkAvailability.isOnline()) {
            fileName = FileCache.getFileName(this.url).replaceAll("(\\?.*)", "").trim();
            fileExists = fileExists();
        }

        if (isNetworkAvailable) {
            // Internet available and either the file or the cached data is missing
            if (!fileExists || !hasCachedData) {
                fetchFromNetwork(url, hasCachedData, fileExists);
            } else {
                // Internet available and cached file exists, load the cached file and notify listener
                loadFallback(url, true, true);
            }
        } else {
            // Cached data available
            if (fileExists) {
                loadFallback(url, hasCachedData, true);
            } else {
                // No file and no internet available
                MPDebugLog.LogE(TAG, "No offline data available and no connection");
                deliver(null, new MIError(networkErrorCode));
            }
        }
    }

    @Override
    public void fetchFromNetwork (final String url, final boolean hasCachedData, final boolean fileExists) {

        HttpRequest.Builder requestBuilder = new HttpRequest.Builder(url);
        // The stored last-modified value, if any, goes on the request. A 304 reply then makes
        // handleResponse serve the stored file.
        if (readFile() != null) {
            requestBuilder.setLastModified(readFile());
        }

        String fileNameMD5 = FileCache.getHashedFileName(this.url);

        requestBuilder.setCacheFileFromPath(fileNameMD5, getImagesDir());
        HttpClient2.send(requestBuilder.build(), (DownloadCallback) (request, inputStream, statusCode, statusLine) -> handleResponse(hasCachedData, fileExists, url, request, inputStream, statusCode, statusLine));
    }

    @Override
    public Bitmap decode(InputStream is) {
        return BitmapUtils.decodeBitmap(is, url);
    }

    @Override
    public boolean fileExists() {
        String filePath = buildFilePath();
        if (FileStorage.fileExists(filePath, null)) {
            return true;
        } else {
            return FileStorage.fileExists(filePath, getImagesDir());
        }
    }

    @Override
    public String buildFilePath() {

        if (this.fileName == null) {
            this.fileName = FileCache.getFileName(url);
        }

        return this.baseDir + File.separator + "images" + File.separator + fileName;
    }

    private void handleResponse(final boolean hasCached, final boolean fileExists, final String url, final HttpRequest request, InputStream inputStream, final int statusCode, final String statusLine) {
        if (!isCancelled()) {
            try {
                boolean releaseLoader = true;
                Bitmap data = null;
                MIError error = null;

                switch (ResponseStatusMapper.fromStatusCode(statusCode)) {
                    case SUCCESS:
                        // Only status 200 yields data; any other code in the success class becomes
                        // an unhandled-code error. A decoded bitmap is re-encoded as PNG at
                        // quality 100, written to disk and cached, and the cached copy is what
                        // gets delivered.
                        if (statusCode == 200) {
                            data = inputStream != null ? decode(inputStream) : null;
                            if (data != null && !isCancelled()) {
                                // Save the fresh data
                                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                                data.compress(Bitmap.CompressFormat.PNG, 100, bs);
                                FileStorage.writeBytes(buildFilePath(), null, bs.toByteArray());
                                cache(data);
                                data = (Bitmap) getCached();
                            }
                        } else {
                            error = new MIError(MIError.HTTP_UNHANDLED_CODE, statusCode);
                        }
                        break;

                    case REDIRECTION:
                        if (statusCode == 304) {
                            // Not modified: load the cached file
                            loadFallback(this.url, hasCached, fileExists);
                            // loadFallback takes over delivery in this case, so nothing is
                            // delivered here.
                            releaseLoader = false;
                        } else {
                            error = new MIError(MIError.HTTP_UNHANDLED_CODE, statusCode);
                        }
                        break;

                    case CLIENT_ERROR: // Http 4xx errors (Client error)
                        error = statusCode == 403
                                ? new MIError(MIError.INVALID_API_KEY, statusCode)
                                : new MIError(MIError.HTTP_CLIENT_ERROR_CODE, statusCode);
                        break;

                    case SERVER_ERROR: // Http 5xx errors (Server error)

                        // Server errors are retried up to five times, sleeping 500 ms on the
                        // calling thread before each retry. After that, the stored file is used if
                        // it exists; otherwise an error is delivered. retryCount goes back to 0
                        // whenever a result is delivered.
                        if (retryCount < 5) {
                            MPDebugLog.LogW(TAG, "Received error: " + statusCode + "\t\t retrying...");
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            fetchFromNetwork(url, hasCached, fileExists);
                            retryCount++;
                            releaseLoader = false;
                        } else if (fileExists) {
                            MPDebugLog.LogW(TAG, "Received error: " + statusCode + "\t\t fallback to cached data.");
                            loadFallback(this.url, hasCached, true);
                            releaseLoader = false;
                        } else {
                            MPDebugLog.LogE(TAG, "Received error: " + statusCode + "\t\t And no cached data found!");
                            error = new MIError(MIError.HTTP_SERVER_ERROR_CODE, statusCode);
                        }
                        break;

                    default:
                        error = new MIError(MIError.HTTP_UNHANDLED_CODE, statusCode);
                        break;
                }
                if (releaseLoader) {
                    deliver(data, error);
                    retryCount = 0;
                }

            } catch (Exception e) {
                // Any exception while handling the reply ends the load with an unhandled-code
                // error carrying the status code.
                MPDebugLog.LogE(TAG, e.getMessage());
                deliver(null, new MIError(MIError.HTTP_UNHANDLED_CODE, statusCode));
                retryCount = 0;
            }
        }
    }
}
