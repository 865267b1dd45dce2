/*
 * Removes the image with this id from the current map style; with no style, the result is null.
 */
package com.quadarix.mapbox.internal

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.removeStyleImage(
    renderer: MapRenderer,
    styleImageId: String,
) = renderer.mapboxMap.style?.removeStyleImage(styleImageId)
