/*
 * Adds the bitmap to the map's current style under id; when no style is loaded the safe call
 * returns null and nothing is added.
 */
package com.quadarix.mapbox.internal

import android.graphics.Bitmap

internal class AddStyleImageCoroutine(
    private val renderer: MapRenderer,
    private val id: String,
    private val bitmap: Bitmap
) {
    suspend operator fun invoke() = renderer.mapboxMap.style?.addImage(id, bitmap)
}
