/*
 * Adds the bitmap under the given id to the renderer's current map style; when there is no style,
 * nothing is added and the result is null.
 */
package com.quadarix.mapbox.internal

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.addStyleImage(
    renderer: MapRenderer,
    styleImageId: String,
    styleImage: Bitmap,
) = renderer.mapboxMap.style?.addImage(styleImageId, styleImage)
