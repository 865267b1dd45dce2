/*
 * Loads, builds and caches map icon bitmaps, handing callers content-hash names that later look
 * the bitmaps up. Every builder runs on a background thread: it downloads, renders or rescales a
 * bitmap, names it by a hash, records the name-to-key mapping in keysByName, stores the bitmap in
 * the in-memory LRU cache, the disk cache or both, then reports the name through an IconCallback.
 * Downloads block their worker thread on a CountDownLatch until the image provider's callback has
 * scaled the result. The disk cache is opened asynchronously after construction, so disk reads and
 * writes made before it opens find no cache and do nothing. clearInstance tears down both caches
 * and drops the singleton, so the next getInstance builds a fresh loader.
 */
package com.quadarix.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.quadarix.core.errors.MIError;
import com.quadarix.core.errors.MIErrorEnum;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

/**
 * Shared by all callers through getInstance; every mutable collection is guarded by its own
 * monitor because builders run on background threads.
 */
final class ImageLoader {

    static final String TAG = "j0";

    final static int ERROR_ICON_RES = ResourceIds.drawable.misdk_ic_error_24dp;
    final static int DEFAULT_MARKER_RES = ResourceIds.drawable.misdk_default_marker;
    final static int DEFAULT_PATCH_RES = ResourceIds.drawable.misdk_default_patch;
    // The bitmap disk cache holds up to 50 MB.
    private static final long DISK_CACHE_SIZE = 50L * 1024 * 1024;
    /**
     * Created lazily by getInstance and reset to null by clearInstance.
     */
    private static ImageLoader instance = null;
    /**
     * Stays null until openDiskCache runs on the IO thread, and again after clearInstance closes
     * it; every disk access checks for null under diskLock.
     */
    private DiskLruCache diskCache = null;
    private final Object diskLock = new Object();

    /**
     * Keyed by IconLruCacheKey objects, not by names, so a bitmap is reachable only through the
     * key that keysByName holds for its name.
     */
    private final IconLruCache memoryCache;
    /**
     * Maps a public name (a content hash or URL hash) to the key used in memoryCache and, via
     * getId, in the disk cache; guarded by its own monitor in keyFor and putKey.
     */
    private final HashMap<String, IconLruCacheKey> keysByName;


    /**
     * Default icon edge in pixels, converted from the default icon height in dp; drawable and
     * resource icons are rendered as squares of this size times any scale factor.
     */
    private final int iconSize = GeneralUtils.dpToPx(DefaultIconSize.defaultIconSize.getHeight());
    private final int maxDimension = 400;
    /**
     * Filled only by loadModelIcon with the decoded bitmap's real size, and read by getSize.
     */
    private final HashMap<String, MPIconSize> iconSizes;

    /**
     * Hashes of URL and model loads still in flight, used to turn a repeated request into an
     * immediate callback instead of a second download.
     */
    private final HashSet<String> pendingHashes = new HashSet<>(100);
    /**
     * Fallback bitmaps are rendered once in the constructor, so every later fallback returns the
     * same instances.
     */
    private final Bitmap defaultBitmap;
    private final Bitmap errorBitmap;
    private final Bitmap defaultPatch;

    private ImageLoader() {
        iconSizes = new HashMap<>();
        // The memory budget is counted in 1000-byte units, the same unit sizeKb uses; with a 512
        // MiB heap, 536870912 / 1000 = 536870 units and an eighth of that gives a budget of 67108.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1000);
        int memCacheSizeKb = maxMemory / 8;

        memoryCache = new IconLruCache<>(memCacheSizeKb, new BitmapToImageTransform());
        keysByName = new HashMap<>();

        defaultBitmap = BitmapUtils.loadDrawableBitmap(DEFAULT_MARKER_RES, 0, iconSize, iconSize, true, true);

        errorBitmap = BitmapUtils.loadDrawableBitmap(ERROR_ICON_RES, 0, iconSize, iconSize, true, true);

        // The default patch is rendered at up to 400 px per side instead of the icon size and is
        // returned by getIcon when a name has no cached bitmap.
        defaultPatch = BitmapUtils.loadDrawableBitmap(DEFAULT_PATCH_RES, 0, maxDimension, maxDimension, false, false);

        // Opening the disk cache touches the file system, so it is moved off the calling thread;
        // until it finishes, readFromDisk and saveToDisk see a null cache and return without
        // effect.
        ThreadManager.runOnIoThread(this::openDiskCache);
    }

    /**
     * Synchronized so that two first callers cannot each build a loader and schedule a second
     * disk-cache open.
     */
    public static synchronized ImageLoader getInstance() {
        instance = isNull(instance) ? new ImageLoader() : instance;
        return instance;
    }

    /**
     * On IOException the cache stays null and the loader keeps working from memory only.
     */
    private void openDiskCache() {
        synchronized (diskLock) {
            try {
                File directory = FileStorage.getCacheDirectory("bitmaps");
                diskCache = DiskLruCache.open(directory, 1, 1, DISK_CACHE_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears names before evicting bitmaps, so a concurrent lookup finds no key rather than a key
     * whose bitmap is gone; the disk cache is closed and its directory deleted.
     */
    public static synchronized void clearInstance() {
        if (nonNull(instance)) {
            if (nonNull(instance.memoryCache)) {
                synchronized (instance.keysByName) {
                    instance.keysByName.clear();
                }
                instance.memoryCache.evictAll();
            }
            // diskLock is taken before the cache's own monitor, the same order saveToDisk and
            // readFromDisk use.
            synchronized (instance.diskLock) {
                DiskLruCache cache = instance.diskCache;
                if (nonNull(cache)) {
                    boolean closed;
                    synchronized (cache) {
                        closed = cache.isClosed();
                    }
                    // diskCache is set to null only when close and delete both succeed; after an
                    // IOException the closed cache stays referenced, and later disk calls see
                    // isClosed and skip it.
                    if (!closed) {
                        try {
                            cache.close();
                            cache.delete();
                            instance.diskCache = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The next getInstance builds a new loader, which re-renders the fallbacks and opens a new
        // disk cache.
        instance = null;
    }

    /**
     * Returns the real decoded size only for names produced by loadModelIconAsync; any other name
     * gives null.
     */
    public MPIconSize getSize(String glyph) {
        synchronized (iconSizes) {
            if (iconSizes.containsKey(glyph)) {
                return iconSizes.get(glyph);
            }
        }
        return null;
    }

    /**
     * A name that is unknown or whose bitmap is no longer in memory yields the default patch under
     * the name default_patch, so callers can tell a fallback from a hit by the name.
     */
    public IconResult getIcon(String glyph) {
        Bitmap bitmap = null;

        IconLruCacheKey key = keyFor(glyph);
        if (nonNull(key)) {
            bitmap = (Bitmap) memoryCache.get(key);
        }
        if (nonNull(bitmap)) {
            return new IconResult(bitmap, glyph);
        } else {
            return new IconResult(defaultPatch, "default_patch");
        }
    }

    /**
     * Same lookup as getIcon but falls back to the default marker, or the error icon in developer
     * mode, under the name default.
     */
    public IconResult getIconOrDefault(String glyph) {
        Bitmap bitmap = null;

        IconLruCacheKey key = keyFor(glyph);
        if (nonNull(key)) {
            bitmap = (Bitmap) memoryCache.get(key);
        }
        if (nonNull(bitmap)) {
            return new IconResult(bitmap, glyph);
        } else {
            return new IconResult(getDefaultBitmap(), "default");
        }
    }

    /**
     * Rejects the empty string computeHash returns for a null bitmap or a failed digest, so no
     * entry is ever stored under an empty name.
     */
    private boolean isValidKey(String str) {
        return !str.isEmpty();
    }

    private IconLruCacheKey keyFor(String name) {
        synchronized (keysByName) {
            return keysByName.get(name);
        }
    }

    private void putKey(String name, IconLruCacheKey key) {
        synchronized (keysByName) {
            keysByName.put(name, key);
        }
    }

    public boolean hasIcon(String glyph) {
        return nonNull(keyFor(glyph));
    }

    /**
     * Does nothing, and never calls the listener, when the name is unknown, when size is null, or
     * when the scaled-up stored size already equals the requested size scaled by the new factor.
     */
    public void resizeIcon(final String name, final Float scaleFactor, final MPIconSize size, final IconCallback listener) {
        IconLruCacheKey key = keyFor(name);
        if (nonNull(key)) {
            // The caller's factor is multiplied by display density before being compared with the
            // scale stored in the key.
            Float scale = scaleFactor * GeneralUtils.getDisplayDensity();
            if (nonNull(size) && !key.getSize().scaleUp(key.getScale()).equals(size.scaleUp(scale))) {
                // Images from the image endpoint are fetched again in the new size
                if (nonNull(key.getUrl()) && NetworkAvailability.isOnline() && MPConstants.IMAGE_ENDPOINT.matcher(key.getUrl()).matches()) {
                    loadUrlIconAsync(key.getUrl(), size.getWidth(), size.getHeight(), BitmapUtils.ScaleType.CONTAIN, scale, listener);
                    return;
                }
                // The rescaled bitmap gets a new content hash, so the listener receives a new name
                // rather than an update of the old one.
                createBitmapSizedAsync((Bitmap) memoryCache.get(key), size.getWidth(), size.getHeight(), scale, listener);
            }
        }
    }

    /** Halves the icon memory cache, or empties it. */
    void trimMemoryCache(boolean all) {
        if (all) {
            memoryCache.evictAll();
        } else {
            memoryCache.trimToSize(memoryCache.size() / 2);
        }
    }

    /**
     * In developer mode the error icon replaces the default marker, making missing icons stand
     * out.
     */
    public Bitmap getDefaultBitmap() {
        if (MPDebugLog.isDeveloperMode()) {
            return errorBitmap;
        }
        return defaultBitmap;
    }

    /**
     * Reads from the disk cache only, ignoring the memory cache, so names never saved to disk (URL
     * and plain rect icons) always fall back to the default bitmap.
     */
    public Bitmap getStoredBitmap(final String name, final double zoom) {
        Bitmap bitmap = null;

        IconLruCacheKey key = keyFor(name);
        if (nonNull(key)) {
            bitmap = readFromDisk(key.getId());
        }
        if (nonNull(bitmap)) {
            // Below zoom 20 a bitmap with a side over 1000 px is shrunk to a quarter per side:
            // 1200x800 at zoom 18 becomes 300x200; at zoom 20 it is returned unchanged.
            return shouldDownscale((float) zoom, bitmap.getHeight(), bitmap.getWidth())
                    ? Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true) : bitmap;
        }
        return getDefaultBitmap();
    }

    public static boolean shouldDownscale(float zoom, int height, int width) {
        return zoom < 20.0f && (height > 1000 || width > 1000);
    }

    /**
     * The thread check is captured before going to the background, so results requested from the
     * main thread are delivered back on it.
     */
    public void getIconAsync(final String name, final OnResultAndDataReadyListener callback) {
        final boolean mainThread = ThreadManager.isOnMainThread();
        ThreadManager.executeInBackground(() -> getIconInternal(name, mainThread, callback));
    }

    private void getIconInternal(final String name, final boolean mainThread, final OnResultAndDataReadyListener callback) {
        IconLruCacheKey key = keyFor(name);

        // Unknown names deliver the default result instead of an error; on the main-thread path
        // this goes through a task given this loader and the callback.
        if (isNull(key)) {
            if (mainThread) {
                ThreadManager.runOnMainOrFallback(new LocationUpdateTask(1, this, callback));
            } else {
                deliverDefault(callback);
            }
            return;
        }

        // No null check is made here, so whatever the memory cache returns, including null for an
        // evicted entry, is delivered under the requested name.
        Bitmap result = (Bitmap) memoryCache.get(key);

        if (mainThread) {
            ThreadManager.runOnMainOrFallback(new ResultDelivery(callback, result, 0, name));
        } else {
            deliverResult(callback, result, name);
        }
    }

    /**
     * Static bridges that let code outside the instance reach the private delivery methods.
     */
    public static void deliverDefaultTo(final ImageLoader loader, final OnResultAndDataReadyListener callback) {
        loader.deliverDefault(callback);
    }

    public static void deliverResultTo(final OnResultAndDataReadyListener callback, Bitmap result, String name) {
        deliverResult(callback, result, name);
    }

    private void deliverDefault(final OnResultAndDataReadyListener callback) {
        callback.onResult(new IconResult(getDefaultBitmap(), "default"), null);
    }

    private static void deliverResult(final OnResultAndDataReadyListener callback, Bitmap result, String name) {
        callback.onResult(new IconResult(result, name), null);
    }

    /**
     * The callback's name is a hash of the original URL plus the scaled sizes, so the same URL at
     * another size or scale caches separately.
     */
    public void loadUrlIconAsync(final String url, final int width, final int height, final BitmapUtils.ScaleType scaleMode, final Float scaleFactor, final IconCallback listener) {
        final float scale = nonNull(scaleFactor) ? scaleFactor : 1.0f;
        // Sizes are truncated after scaling: height 48 at scale 1.5 gives 72, width 30 at scale
        // 1.33 gives 39.
        final int scaledHeight = (int) (height * scale);
        final int scaledWidth = (int) (width * scale);
        final String sizedUrl = GeneralUtils.buildImageUrl(url, scaledHeight, scaledWidth, scaleMode);
        // For url a, scaled height 72 and width 39 the hashed string is a7239; String.hashCode may
        // be negative, so the name may start with a minus sign.
        final String urlHash = Integer.toString((url + scaledHeight + scaledWidth).hashCode());
        // A null sized URL fails at once with a network error and nothing is marked pending.
        if (isNull(sizedUrl)) {
            listener.onLoaded(null, new MIError(MIErrorEnum.NETWORK_ERROR,
                    "Could not fetch image with url: " + url + ", and the given sizes: h:" + height + " w:" + width));
            return;
        }
        // A duplicate request gets the hash immediately with no error even though its bitmap may
        // not be cached yet; the first request removes the hash when it finishes.
        synchronized (pendingHashes) {
            if (pendingHashes.contains(urlHash)) {
                listener.onLoaded(urlHash, null);
                return;
            }
            pendingHashes.add(urlHash);
        }
        ThreadManager.executeInBackground(() -> loadUrlIcon(sizedUrl, width, height, scale, urlHash, listener, url));
    }

    /**
     * Runs on a background thread and blocks it for the duration of the download.
     */
    private void loadUrlIcon(final String sizedUrl, final int width, final int height, final float scale, final String urlHash, final IconCallback cb, final String url) {
        // The unscaled width and height are passed with the scale, so downloadScaledBitmap resizes
        // the result to the same scaled size used in the hash.
        final Bitmap bitmap = downloadScaledBitmap(sizedUrl, width, height, Float.valueOf(scale));
        if (nonNull(keyFor(urlHash))) {
            notifyResult(urlHash, bitmap, cb);
        }

        // The key keeps the unscaled size plus the scale, and its reload action downloads the
        // sized URL again rather than reading from disk.
        final IconLruCacheKey key = new IconLruCacheKey(urlHash, url, scale, new MPIconSize(width, height), () -> reloadUrlBitmap(sizedUrl, width, height, scale));

        // URL icons are stored in memory only, never on disk, and a failed download stores
        // nothing.
        if (isValidKey(urlHash) && nonNull(bitmap)) {
            putKey(urlHash, key);
            memoryCache.put(key, bitmap);
        }
        // The pending mark is removed before the final notification, so a request arriving after
        // the callback starts a fresh download.
        synchronized (pendingHashes) {
            pendingHashes.remove(urlHash);
        }
        notifyResult(urlHash, bitmap, cb);
    }

    private Bitmap reloadUrlBitmap(String sizedUrl, int width, int height, float scale) {
        return downloadScaledBitmap(sizedUrl, width, height, Float.valueOf(scale));
    }

    /**
     * The hash combines URL, aspect ratio, width and height as their string forms, so changing any
     * one gives a separate entry.
     */
    public void loadModelIconAsync(final String url, final double aspectRatio, final IconCallback listener, final double width, final double height) {
        final String urlHash = Integer.toString((url + aspectRatio + width + height).hashCode());
        synchronized (pendingHashes) {
            if (pendingHashes.contains(urlHash)) {
                listener.onLoaded(urlHash, null);
                return;
            }
            pendingHashes.add(urlHash);
        }
        ThreadManager.executeInBackground(() -> loadModelIcon(url, aspectRatio, width, height, urlHash, listener));
    }

    /**
     * Unlike URL icons, model icons are written to disk only, their key's reload action reads them
     * back from disk, and an existing key for the hash is left untouched.
     */
    private void loadModelIcon(final String url, final double aspectRatio, final double width, final double height, final String urlHash, final IconCallback cb) {
        final Bitmap bitmap = downloadModelBitmap(url, aspectRatio, width, height);
        if (nonNull(bitmap)) {
            // The real decoded size is recorded even when a key already exists, so getSize
            // reflects the latest download.
            synchronized (iconSizes) {
                iconSizes.put(urlHash, new MPIconSize(bitmap.getWidth(), bitmap.getHeight()));
            }
            if (isNull(keyFor(urlHash))) {
                final IconLruCacheKey key = new IconLruCacheKey(urlHash, url, 1f,
                        new MPIconSize((int) width, (int) height), () -> fetchModelStored(urlHash));
                if (isValidKey(urlHash)) {
                    putKey(urlHash, key);
                    saveToDisk(key.getId(), bitmap);
                }
            }
        }
        synchronized (pendingHashes) {
            pendingHashes.remove(urlHash);
        }
        notifyResult(urlHash, bitmap, cb);
    }

    /**
     * Turns the provider's asynchronous callback into a blocking call; it must be called off the
     * thread that delivers the callback, which is why every caller runs in the background.
     */
    private Bitmap downloadBitmap(final String url, final int width, final int height) {
        final CountDownLatch latch = new CountDownLatch(1);
        final Bitmap[] result = new Bitmap[1];
        QuadaRix.getImageProvider().loadImageAsync(url, (bitmap, error) -> onBitmapDownloaded(width, height, result, latch, bitmap, error));
        try {
            // An interrupt restores the thread's interrupt flag and gives null, which callers
            // report as a null-bitmap error.
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return result[0];
    }

    /**
     * The latch is counted down on every path, including a null bitmap, so the waiting thread is
     * always released.
     */
    private static void onBitmapDownloaded(int width, int height, Bitmap[] result, CountDownLatch latch, Bitmap bitmap, MIError error) {
        if (isNull(bitmap)) {
            latch.countDown();
            return;
        }
        // A side is forced only when its requested value is non-zero and differs; 200x100
        // requested as 64x0 becomes 64x100, without keeping proportions.
        result[0] = bitmap.getWidth() != width && width != 0 || bitmap.getHeight() != height && height != 0
                ? Bitmap.createScaledBitmap(bitmap, width != 0 ? width : bitmap.getWidth(), height != 0 ? height : bitmap.getHeight(), true) : bitmap;
        latch.countDown();
    }

    /**
     * A null or 1.0 scale downloads at the given size; otherwise both sides are multiplied and
     * truncated, so 40x30 at 1.5 becomes 60x45.
     */
    private Bitmap downloadScaledBitmap(final String url, final int width, final int height, final Float scaleFactor) {
        if (nonNull(scaleFactor) && scaleFactor != 1.0f) {
            return downloadBitmap(url, (int) (scaleFactor * width), (int) (scaleFactor * height));
        }
        return downloadBitmap(url, width, height);
    }

    /**
     * Same latch pattern as downloadBitmap, but through a loader built with the application
     * context and the API key.
     */
    private Bitmap downloadModelBitmap(final String url, final double aspectRatio, final double width, final double height) {
        final CountDownLatch latch = new CountDownLatch(1);
        final Bitmap[] result = new Bitmap[1];
        new ImageDataLoader(new WeakReference<>(QuadaRix.getContext()), url, QuadaRix.getAPIKey())
                .startLoad((image, error) -> onModelBitmapDownloaded(aspectRatio, height, width, result, latch, (Bitmap) image, error));
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return result[0];
    }

    // Fits the bitmap inside the requested size, then stretches it to the requested aspect ratio
    private static void onModelBitmapDownloaded(double aspectRatio, double maxHeight, double maxWidth, Bitmap[] result, CountDownLatch latch, Bitmap bitmap, MIError error) {
        if (isNull(bitmap)) {
            latch.countDown();
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ratioScale is the requested width-to-height ratio divided by the bitmap's own ratio, so
        // above 1 the bitmap must get wider and below 1 taller.
        double ratioScale = aspectRatio / ((double) bitmap.getWidth() / bitmap.getHeight());
        // The limits are divided by 0.014 to get pixels: width and height limits of 7 give 500 px
        // each.
        double maxHeightPx = maxHeight / 0.014;
        double maxWidthPx = maxWidth / 0.014;
        double heightValue = height;
        double heightOverflow = heightValue / maxHeightPx;
        double widthValue = width;
        double widthOverflow = widthValue / maxWidthPx;
        // Only the side that overflows most is clamped, the other shrinks by the same factor: a
        // 1000x500 bitmap with 500 px limits has width overflow 2 and height overflow 1, giving
        // 500x250.
        if (heightOverflow >= widthOverflow && heightOverflow > 1.0) {
            height = (int) maxHeightPx;
            width = (int) (widthValue / heightOverflow);
        } else if (widthOverflow > 1.0) {
            height = (int) (heightValue / widthOverflow);
            width = (int) maxWidthPx;
        }
        // Continuing that example with aspect ratio 1, ratioScale is 1 / 2 = 0.5, so height
        // becomes 250 / 0.5 = 500 and the result is 500x500.
        result[0] = ratioScale > 1.0 ? Bitmap.createScaledBitmap(bitmap, (int) (width * ratioScale), height, true)
                : ratioScale < 1.0 ? Bitmap.createScaledBitmap(bitmap, width, (int) (height / ratioScale), true)
                : Bitmap.createScaledBitmap(bitmap, width, height, true);
        latch.countDown();
    }

    /**
     * Callers get a content hash, so two rectangles with identical pixels share one cache entry.
     */
    public void createRectIconAsync(final int color, final int opacity, final int height, final int width, final Float scaleFactor, final IconCallback listener) {
        final IconCallback cb = listener;
        ThreadManager.executeInBackground(() -> createRectIcon(scaleFactor, width, height, color, opacity, cb));
    }

    /**
     * Rect icons are kept in memory only; their key's reload action renders the rectangle again
     * instead of reading from disk.
     */
    private void createRectIcon(final Float scaleFactor, final int width, final int height, final int color, final int opacity, final IconCallback cb) {
        int newWidth;
        int newHeight;
        if (nonNull(scaleFactor) && scaleFactor != 1.0f) {
            newWidth = (int) (width * scaleFactor);
            newHeight = (int) (height * scaleFactor);
        } else {
            newWidth = width;
            newHeight = height;
        }

        // Height is passed before width here, matching the order renderRect uses on reload.
        final Bitmap tmp = BitmapUtils.loadDrawableBitmap(color, opacity, newHeight, newWidth, true, false);

        // The name is the MD5 of the rendered pixels, so it is known only after rendering.
        final String bitmapHash = computeHash(tmp);

        final int finalHeight = newHeight;
        final int finalWidth = newWidth;
        final IconLruCacheKey key = new IconLruCacheKey(bitmapHash, null, scaleFactor, new MPIconSize(height, width), () -> renderRect(color, opacity, finalHeight, finalWidth));

        if (isValidKey(bitmapHash)) {
            putKey(bitmapHash, key);
            memoryCache.put(key, tmp);
        }
        notifyResult(bitmapHash, tmp, cb);
    }

    private static Bitmap renderRect(int color, int opacity, int newHeight, int newWidth) {
        return BitmapUtils.loadDrawableBitmap(color, opacity, newHeight, newWidth, true, false);
    }

    public void createDrawableRectIconAsync(final Drawable drawable, final int color, final int height, final int width, final Float scaleFactor, final IconCallback listener) {
        final IconCallback cb = listener;
        ThreadManager.executeInBackground(() -> createDrawableRectIcon(scaleFactor, drawable, width, height, color, cb));
    }

    private void createDrawableRectIcon(final Float scaleFactor, final Drawable tmpDrawable, final int width, final int height, final int color, final IconCallback cb) {
        // mutate gives this drawable its own state, so applying the color does not change other
        // users of the same drawable resource.
        Drawable drawable = tmpDrawable.mutate();

        int newWidth;
        int newHeight;
        if (nonNull(scaleFactor) && scaleFactor != 1.0f) {
            newWidth = (int) (width * scaleFactor);
            newHeight = (int) (height * scaleFactor);
        } else {
            newWidth = width;
            newHeight = height;
        }
        // Height is passed before width, as in the reload action renderDrawableRect.
        final Bitmap tmp = BitmapUtils.drawableToBitmap(drawable, color, newHeight, newWidth, true, false);

        final String bitmapHash = computeHash(tmp);

        final int finalHeight = newHeight;
        final int finalWidth = newWidth;
        final IconLruCacheKey key = new IconLruCacheKey(bitmapHash, null, scaleFactor, new MPIconSize(height, width), () -> renderDrawableRect(drawable, color, finalHeight, finalWidth));

        if (isValidKey(bitmapHash)) {
            putKey(bitmapHash, key);
            memoryCache.put(key, tmp);
        }
        notifyResult(bitmapHash, tmp, cb);
    }

    private static Bitmap renderDrawableRect(Drawable drawable, int color, int newHeight, int newWidth) {
        return BitmapUtils.drawableToBitmap(drawable, color, newHeight, newWidth, true, false);
    }

    public void createDrawableIconAsync(final Drawable drawable, final int color, final Float scaleFactor, final IconCallback listener) {
        final IconCallback cb = listener;
        ThreadManager.executeInBackground(() -> createDrawableIcon(scaleFactor, drawable, color, cb));
    }

    /**
     * Renders the drawable into a square of iconSize times the scale; a null or 1.0 scale keeps
     * iconSize, and the key then records a scale of 1.
     */
    private void createDrawableIcon(final Float scaleFactor, final Drawable drawable, final int color, final IconCallback cb) {
        Bitmap tmp;
        if (nonNull(scaleFactor) && scaleFactor != 1.0f) {
            tmp = BitmapUtils.drawableToBitmap(drawable, color, (int) (iconSize * scaleFactor), (int) (iconSize * scaleFactor), true, true);
        } else {
            tmp = BitmapUtils.drawableToBitmap(drawable, color, iconSize, iconSize, true, true);
        }

        final String bitmapHash = computeHash(tmp);

        final IconLruCacheKey key = new IconLruCacheKey(bitmapHash, null, (scaleFactor != null) ? scaleFactor : 1f,
                new MPIconSize(iconSize, iconSize), () -> renderDrawable(scaleFactor, drawable, color));
        if (isValidKey(bitmapHash)) {
            putKey(bitmapHash, key);
            memoryCache.put(key, tmp);
        }
        notifyResult(bitmapHash, tmp, cb);
    }

    private Bitmap renderDrawable(Float scaleFactor, Drawable drawable, int color) {
        if (nonNull(scaleFactor) && scaleFactor != 1.0f) {
            return BitmapUtils.drawableToBitmap(drawable, color, (int) (iconSize * scaleFactor), (int) (iconSize * scaleFactor), true, true);
        } else {
            return BitmapUtils.drawableToBitmap(drawable, color, iconSize, iconSize, true, true);
        }
    }

    public void createSizedIconAsync(final int width, final int height, final Float scaleFactor, final IconCallback listener) {
        final IconCallback cb = listener;
        ThreadManager.executeInBackground(() -> createSizedIcon(scaleFactor, width, height, cb));
    }

    /**
     * The bitmap is always a square of iconSize times the scale, whatever the first two arguments
     * hold; they are only passed on to loadDrawableBitmap.
     */
    private void createSizedIcon(final Float scaleFactor, final int resId, final int opacity, final IconCallback cb) {
        Bitmap tmp;
        if (nonNull(scaleFactor) && scaleFactor != 1.0f) {
            tmp = BitmapUtils.loadDrawableBitmap(resId, opacity, (int) (iconSize * scaleFactor), (int) (iconSize * scaleFactor), true, true);
        } else {
            tmp = BitmapUtils.loadDrawableBitmap(resId, opacity, iconSize, iconSize, true, true);
        }
        final String bitmapHash = computeHash(tmp);

        final IconLruCacheKey key = new IconLruCacheKey(bitmapHash, null, (scaleFactor != null) ? scaleFactor : 1f,
                new MPIconSize(iconSize, iconSize), () -> renderSized(scaleFactor, resId, opacity));
        if (isValidKey(bitmapHash)) {
            putKey(bitmapHash, key);
            memoryCache.put(key, tmp);
        }
        notifyResult(bitmapHash, tmp, cb);
    }

    private Bitmap renderSized(Float scaleFactor, int resId, int opacity) {
        if (nonNull(scaleFactor) && scaleFactor != 1.0f) {
            return BitmapUtils.loadDrawableBitmap(resId, opacity, (int) (iconSize * scaleFactor), (int) (iconSize * scaleFactor), true, true);
        } else {
            return BitmapUtils.loadDrawableBitmap(resId, opacity, iconSize, iconSize, true, true);
        }
    }

    /**
     * The listener receives the hash of the rescaled bitmap, not of the source.
     */
    public void createBitmapSizedAsync(final Bitmap bitmap, final int width, final int height, final Float scaleFactor, final IconCallback listener) {
        final IconCallback cb = listener;
        ThreadManager.executeInBackground(() -> createBitmapSized(scaleFactor, bitmap, width, height, cb));
    }

    /**
     * Resized bitmaps go to both disk and memory, and the key's reload action reads them back from
     * disk under the same hash.
     */
    private void createBitmapSized(final Float scaleFactor, final Bitmap tmp, final int width, final int height, final IconCallback cb) {
        Bitmap bitmap;
        if (nonNull(scaleFactor) && scaleFactor != 1.0f) {
            bitmap = BitmapUtils.scaleBitmap(tmp, (int) (width * scaleFactor), (int) (height * scaleFactor), false);
        } else {
            bitmap = BitmapUtils.scaleBitmap(tmp, width, height, false);
        }

        final String bitmapHash = computeHash(bitmap);

        final IconLruCacheKey key = new IconLruCacheKey(bitmapHash, null, scaleFactor, new MPIconSize(width, height), () -> fetchResizedStored(bitmapHash));

        if (isValidKey(bitmapHash)) {
            putKey(bitmapHash, key);
            saveToDisk(key.getId(), bitmap);
            memoryCache.put(key, bitmap);
        }
        notifyResult(bitmapHash, bitmap, cb);
    }

    public void createBitmapIconAsync(final Bitmap bitmap, final Float scaleFactor, final IconCallback listener) {
        final IconCallback cb = listener;
        ThreadManager.executeInBackground(() -> createBitmapIcon(scaleFactor, bitmap, cb));
    }

    /**
     * A null or 1.0 scale hashes and caches the given bitmap itself; any other scale multiplies
     * both of its sides and truncates.
     */
    private void createBitmapIcon(final Float scaleFactor, final Bitmap tmp, final IconCallback cb) {
        Bitmap bitmap;
        if (nonNull(scaleFactor) && scaleFactor != 1.0f) {
            bitmap = BitmapUtils.scaleBitmap(tmp, (int) (tmp.getWidth() * scaleFactor), (int) (tmp.getHeight() * scaleFactor), false);
        } else {
            bitmap = tmp;
        }
        final String bitmapHash = computeHash(bitmap);

        // The key records the source bitmap's size, not the scaled one.
        final IconLruCacheKey key = new IconLruCacheKey(bitmapHash, null, scaleFactor,
                new MPIconSize(tmp.getWidth(), tmp.getHeight()), new CompositeCallback(this, bitmapHash));

        if (isValidKey(bitmapHash)) {
            putKey(bitmapHash, key);
            saveToDisk(key.getId(), bitmap);
            memoryCache.put(key, bitmap);
        }
        notifyResult(bitmapHash, bitmap, cb);
    }

    /**
     * Works synchronously on the calling thread and always returns the bitmap with its hash; when
     * the hash is empty nothing is cached and the returned name is empty.
     */
    public IconResult cacheBitmap(final Bitmap bitmap, final String maybePlaceholder) {
        final String bitmapHash = computeHash(bitmap);
        final IconLruCacheKey key = new IconLruCacheKey(bitmapHash, null, 1f,
                new MPIconSize(bitmap.getWidth(), bitmap.getHeight()), new CompositeCallback(this, bitmapHash));
        if (isValidKey(bitmapHash)) {
            putKey(bitmapHash, key);
            saveToDisk(key.getId(), bitmap);
            memoryCache.put(key, bitmap);
        }
        return new IconResult(bitmap, bitmapHash);
    }

    /**
     * Silently skips writing when the disk cache is not open or already holds an entry for the
     * key; since keys are content hashes, an existing entry already holds the same pixels.
     */
    private void saveToDisk(String key, Bitmap bitmap) {
        synchronized (diskLock) {
            DiskLruCache cache = diskCache;
            if (nonNull(cache)) {
                boolean closed;
                synchronized (cache) {
                    closed = cache.isClosed();
                }
                try {
                    // The closed check and the write both run under diskLock, so clearInstance
                    // cannot close the cache between them.
                    if (!closed && isNull(diskCache.get(key))) {
                        DiskLruCache.Editor editor = diskCache.edit(key);
                        writeBitmap(bitmap, editor);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Bitmap fetchStored(final String key) {
        return readFromDisk(key);
    }

    private Bitmap fetchResizedStored(final String key) {
        return readFromDisk(key);
    }

    private Bitmap fetchModelStored(final String key) {
        return readFromDisk(key);
    }

    private Bitmap fetchStoredIcon(final String key) {
        return readFromDisk(key);
    }

    public static Bitmap readStored(final ImageLoader instance, final String key) {
        return instance.fetchStored(key);
    }

    public static Bitmap readStoredIcon(final ImageLoader instance, final String key) {
        return instance.fetchStoredIcon(key);
    }

    /**
     * The listener gets exactly one of three outcomes: the hash with no error, an error for an
     * empty hash, or an error for a null bitmap; a null listener is skipped.
     */
    private void notifyResult(final String bitmapHash, final Bitmap bitmap, final IconCallback cb) {
        if (nonNull(bitmap)) {
            if (!bitmapHash.isEmpty()) {
                if (nonNull(cb)) {
                    cb.onLoaded(bitmapHash, null);
                }
            } else {
                if (nonNull(cb)) {
                    MIError error = new MIError(MIErrorEnum.UNKNOWN_ERROR, "Error computing MD5 hash for bitmap!");
                    cb.onLoaded(null, error);
                }
            }
        } else {
            if (nonNull(cb)) {
                MIError error = new MIError(MIErrorEnum.UNKNOWN_ERROR, "Error! Bitmap was null!");
                cb.onLoaded(null, error);
            }
        }
    }

    /**
     * Returns null when the cache is not open, the entry is absent, or reading fails; a decode
     * failure from BitmapFactory also comes back as null.
     */
    private Bitmap readFromDisk(String key) {
        synchronized (diskLock) {
            DiskLruCache cache = diskCache;
            if (nonNull(cache)) {
                boolean closed;
                synchronized (cache) {
                    closed = cache.isClosed();
                }
                if (!closed) {
                    try {
                        DiskLruCache.Value snapshot = diskCache.get(key);
                        if (isNull(snapshot)) {
                            return null;
                        }
                        // Entries are created with one value per key, so the bitmap is always file
                        // 0; the buffer is 1,000,000 bytes.
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(snapshot.getFile(0)), 1000000);
                        final Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
                        // The stream is closed only after decoding succeeds; it stays open if
                        // decoding throws.
                        bufferedInputStream.close();

                        return bitmap;
                    } catch (IOException e) {
                        if (nonNull(e.getMessage()))
                            MPDebugLog.LogE(TAG, e.getMessage());
                        return null;
                    }
                }
            }

            return null;
        }
    }

    public static Integer sizeOf(final Bitmap bitmap) {
        return sizeKb(bitmap);
    }

    /**
     * Counts in 1000-byte units and truncates: a 64x64 ARGB_8888 bitmap of 16384 bytes gives 16.
     */
    private static Integer sizeKb(final Bitmap bitmap) {
        return bitmap.getAllocationByteCount() / 1000;
    }

    /**
     * Each digest byte becomes two hex digits, so a 16-byte MD5 gives a 32-character name; an
     * empty digest gives an empty string.
     */
    private static String md5Hex(final byte[] array) {
        final byte[] hash = md5(array);
        final StringBuilder stringBuilder = new StringBuilder();
        for (final byte element : hash) {
            stringBuilder.append(String.format("%02X", element));
        }
        // Formatting uses upper case and is then lowered with the root locale, so names do not
        // depend on the device language.
        return stringBuilder.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * The hash covers the whole allocation, so two bitmaps with equal pixels but different
     * allocation sizes get different names.
     */
    public static String computeHash(Bitmap bmp) {
        if (isNull(bmp)) {
            return "";
        }
        int size = bmp.getAllocationByteCount();
        // The buffer is sized by allocation rather than pixel byte count, so any bytes past the
        // pixel data stay zero and are still hashed.
        ByteBuffer buffer = ByteBuffer.allocate(size); //Create a new buffer
        bmp.copyPixelsToBuffer(buffer); //Move the byte data to the buffer
        byte[] data = buffer.array();
        return md5Hex(data);
    }

    private static byte[] md5(final byte[] array) {
        byte[] result;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(array);
            result = digest.digest();
        } catch (NoSuchAlgorithmException exception) {
            // Without MD5 support the digest is empty, which leads to an empty name that
            // isValidKey rejects and notifyResult reports as an error.
            result = new byte[0];
        }
        return result;
    }

    /**
     * An IOException from opening or writing the file is caught here and aborts the edit, so
     * saveToDisk never sees it.
     */
    private void writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        try {
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(editor.getFile(0)), 1000000)) {
                // PNG is lossless and ignores the quality value, so the stored bitmap decodes to
                // the same pixels that were hashed.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                // Commit the edit; an entry whose write failed is removed again
                editor.commit();
            }
        } catch (IOException e) {
            editor.abort();
        }
    }
}
