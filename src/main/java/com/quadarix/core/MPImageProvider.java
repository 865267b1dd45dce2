/*
 * Loads bitmaps for image URLs in the background and reports them through listener callbacks. A
 * single URL is wrapped as a one-element list. Each batch makes one ImageDataLoader per distinct
 * URL and queues one task on a lazily created thread pool. That task starts every loader, and each
 * loader's callback records an MPImageBatchItem in a shared map and bumps an atomic counter; the
 * callback that reaches the batch size delivers the whole map. The terminated flag makes the next
 * request build a fresh executor and makes queued batches return without loading.
 */
package com.quadarix.core;

import android.graphics.Bitmap;

import com.quadarix.core.errors.MIError;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MPImageProvider implements MPImageProviderInterface {

    // Finals
    private static final String TAG = "MPImageProvider";

    // State
    private ThreadPoolExecutor executor;
    /**
     * Starts true so the first request creates the executor; terminate sets it back so a later
     * request creates a new one.
     */
    private boolean terminated = true;

    /**
     * The listener gets the bitmap stored for this URL when there is one, otherwise null, and the
     * batch-level error is passed through either way.
     */
    private static void deliverSingleImage(String imageUrl, OnSingleImageLoadedListener listener, java.util.Map results, MIError error) {
        MPImageBatchItem firstImageResult = (results != null) ? (MPImageBatchItem) results.get(imageUrl) : null;
        if (firstImageResult != null && firstImageResult.getBitmap() != null) {
            listener.onResult(firstImageResult.getBitmap(), error);
        } else {
            listener.onResult(null, error);
        }
    }

    @Override
    public void clearCache() {}

    @Override
    public void loadImageAsync(String imageUrl, OnSingleImageLoadedListener listener) {

        // Validate parameter
        if (imageUrl == null || imageUrl.isEmpty() || (imageUrl.trim().length() == 0)) {
            listener.onResult(null, new MIError(MIError.IMAGEPROVIDER_UNKNOWN_ERROR, "loadImageAsync - Empty or null imageUrl"));
            return;
        }

        // Convert a single image request to an imageList and let the load complete to a single image callback.
        loadImagesAsync(Collections.singletonList(imageUrl), (results, error) -> deliverSingleImage(imageUrl, listener, results, error));
    }

    @Override
    public void loadImagesAsync(List<String> imageUrlList, OnMultipleImagesLoadedListener listener) {

        // Validate parameter
        if (imageUrlList.isEmpty()) {
            listener.onResult(null, new MIError(MIError.IMAGEPROVIDER_UNKNOWN_ERROR, "loadImagesAsync - Empty imageUrlList"));
            return;
        }

        // Create a complete batch for all request parameters
        HashMap<String, MPImageBatchItem> batchResults = new HashMap<>(imageUrlList.size());
        // Keyed by URL, so a repeated URL gets one loader: for ["a","b","a"] two loaders are made
        // and the batch completes after two callbacks.
        HashMap<String, OfflineDataLoader<Bitmap>> itemLoaders = new HashMap<>(imageUrlList.size());
        int imageCount = imageUrlList.size();
        MPDebugLog.LogI(TAG, "Expect " + imageCount + " images/errors from DataLoader<Bitmap>");

        for (String url : imageUrlList) { // Request items
            ImageDataLoader loader = new ImageDataLoader(new WeakReference<>(QuadaRix.getContext()), url, QuadaRix.getAPIKey());
            itemLoaders.put(url, loader);
        }
        // batchResults is still empty here, so this equals the number of distinct URLs.
        final int completedBatchSize = itemLoaders.size() + batchResults.size();
        Runnable runnable = () -> loadBatch(batchResults, itemLoaders, completedBatchSize, listener);

        if (terminated) {
            LinkedBlockingDeque<Runnable> deque = new LinkedBlockingDeque<>();
            // The deque is unbounded, so new batches queue instead of being rejected, and the 10
            // ms keep-alive lets idle threads exit quickly.
            executor = new ThreadPoolExecutor(0, ThreadInfo.getMaxThreadCount(), 10L, TimeUnit.MILLISECONDS, deque);
            terminated = false;
        }

        // Schedule work in executor
        if (executor != null) {
            try {
                // A rejected task, for example after shutdownNow, is swallowed, and its listener
                // is never called.
                executor.execute(runnable);
            } catch (RejectedExecutionException ignored) {}
        }
    }

    @Override
    public void terminate() {

        if (executor != null) {
            executor.shutdownNow();
        }
        terminated = true;
    }

    /**
     * Runs on the executor thread and returns without calling the listener if terminate ran after
     * scheduling. The counter starts at the existing result count, which is zero for batches from
     * loadImagesAsync.
     */
    private void loadBatch(HashMap<String, MPImageBatchItem> batchResults, HashMap<String, OfflineDataLoader<Bitmap>> itemLoaders, int completedBatchSize, OnMultipleImagesLoadedListener listener) {

        // Abort on termination during loading
        if (terminated) { return; }

        // Start async lookups
        AtomicInteger completedRequestsCount = new AtomicInteger(batchResults.size());
        for (HashMap.Entry<String,OfflineDataLoader<Bitmap>> loaderEntry : itemLoaders.entrySet()) {
            loaderEntry.getValue().startLoad((image, error) -> onBatchItemLoaded(batchResults, loaderEntry,
                    completedRequestsCount, completedBatchSize, listener, (Bitmap) image, error));
        }
        if (itemLoaders.isEmpty()) { // Nothing to load, the batch is already complete
            listener.onResult(batchResults, null);
        }
    }

    private static void onBatchItemLoaded(HashMap<String, MPImageBatchItem> batchResults, HashMap.Entry<String,OfflineDataLoader<Bitmap>> loaderEntry, AtomicInteger completedRequestsCount, int completedBatchSize, OnMultipleImagesLoadedListener listener, Bitmap loadedImage, MIError error) {

        // Handle error or image count
        if (error != null) {
            MPDebugLog.LogE(TAG, "Got error from DataLoader<Bitmap>");
        } else if (loadedImage != null) {
            MPDebugLog.LogI(TAG, "Got image from DataLoader<Bitmap>");
        }

        // Wrap the imageUrl and loaded image together in a MPImageBatchItem to return to end user
        MPImageBatchItem batchResult;
        if (loadedImage != null && error == null) { // Got an image. Response code 200 OK
            batchResult = new MPImageBatchItem(loadedImage, 200);

        } else { // Got error response. Response code as defined.
            // A failed or empty load keeps its bitmap, possibly null, and carries the error's
            // code, or 20 when the loader gave neither an image nor an error.
            int responseCode = (error != null) ? error.code : 20; // Otherwise, response code 20
            batchResult = new MPImageBatchItem(loadedImage, responseCode);
        }

        // Add a single batch item to result set
        synchronized (batchResults) {
            // The lock guards the shared map against loader callbacks that arrive on different
            // threads.
            batchResults.put(loaderEntry.getKey(), batchResult);
        }

        // Batch is complete
        if (completedRequestsCount.incrementAndGet() >= completedBatchSize) {
            // Per-item failures are carried in each item's code, so the batch is delivered with a
            // null error.
            listener.onResult(batchResults, null);
        }
    }
}
