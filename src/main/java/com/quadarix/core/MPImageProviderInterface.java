/*
 * Images load one at a time or as a batch, and each result goes to its listener. clearCache and
 * terminate manage the provider's resources.
 */
package com.quadarix.core;

import java.util.List;

/**
 * Resolves image urls to bitmaps for the SDK.
 */
public interface MPImageProviderInterface {
    void loadImagesAsync(List<String> imageUrlList, OnMultipleImagesLoadedListener listener);

    void loadImageAsync(String imageUrl, OnSingleImageLoadedListener listener);

    void clearCache();

    void terminate();
}
