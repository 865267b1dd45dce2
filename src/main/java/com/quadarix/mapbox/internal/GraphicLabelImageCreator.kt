/*
 * Registers a stretchable graphic label image with the renderer. The maker's X and Y stretch
 * arrays and its content area are each converted by renderer helpers and then passed to
 * addGraphicImage together with the bitmap and id. If any of the three is null, an
 * IllegalArgumentException is thrown before anything is added. That exception is caught and
 * logged, so the caller sees no failure and no image exists under that id.
 */
package com.quadarix.mapbox.internal

import android.graphics.Bitmap
import com.quadarix.core.MPDebugLog
import com.quadarix.core.MPViewMaker
import kotlinx.coroutines.CoroutineScope

internal class GraphicLabelImageCreator (
    private val renderer: MapRenderer,
    private val id: String,
    private val bitmap: Bitmap,
    private val maker: MPViewMaker
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val imageStretchX = maker.graphicStretchX?.let { renderer.arrayToImageStretch(it) }
                ?: throw IllegalArgumentException("A graphic label requires stretch points on the X axis")
            val imageStretchY = maker.graphicStretchY?.let { renderer.arrayToImageStretch(it) }
                ?: throw IllegalArgumentException("A graphic label requires stretch points on the Y axis")
            val imageContent = maker.graphicContent?.let { renderer.arrayToImageContent(it) }
                ?: throw IllegalArgumentException("A graphic label requires a content area")

            renderer.addGraphicImage(id, bitmap, imageStretchX, imageStretchY, imageContent)
        } catch (e: Exception) {
            // Any other exception from the conversions or from addGraphicImage is logged the same
            // way, tagged with scope.TAG. When the exception has no message, the fixed fallback
            // text is used.
            MPDebugLog.LogE(scope.TAG, e.message ?: "An unknown error occurred when creating Graphic Label Image")
        }
    }
}
