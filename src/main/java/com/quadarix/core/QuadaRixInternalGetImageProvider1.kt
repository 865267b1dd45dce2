/*
 * Implements MPImageProviderInterface with empty methods, so no image loads, no listener is
 * invoked, and clearing or terminating does nothing.
 */
package com.quadarix.core

internal class QuadaRixInternalGetImageProvider1 : MPImageProviderInterface {
    /**
     * Neither load method calls its listener, so callers get no callback.
     */
    override fun loadImagesAsync(imageUrlList: List<String>, listener: OnMultipleImagesLoadedListener) {
        // nop
    }

    override fun loadImageAsync(imageUrl: String, listener: OnSingleImageLoadedListener) {
        // nop
    }

    override fun clearCache() {
        // nop
    }

    override fun terminate() {
        // nop
    }
}
