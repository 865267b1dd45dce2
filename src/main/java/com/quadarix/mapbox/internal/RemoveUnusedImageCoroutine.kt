package com.quadarix.mapbox.internal

import com.mapbox.maps.StyleImageRemoveUnused

/**
 * Helper function to remove unused images from the style.
 */
internal fun removeUnusedImage(renderer: MapRenderer, imageId: StyleImageRemoveUnused) {
    // The lock keeps the imageIds set and the style's images in step.
    synchronized(renderer.lock) {
        // Only images this renderer registered are removed from the style, and each one only once.
        if (renderer.imageIds.remove(imageId.imageId)) {
            renderer.mapProvider.style?.removeStyleImage(imageId.imageId)
        }
    }
}
