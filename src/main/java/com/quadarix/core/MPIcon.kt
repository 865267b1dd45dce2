/*
 * Combines marker icon layers, one bitmap per alignment, into a single bitmap with a CENTER image
 * and the others placed around its edges. add and remove change the per-alignment map and clear
 * the cached bitmap, id and size. draw composes lazily and keeps the result until the next change.
 * add, remove and draw all lock on bitmapsByAlign.
 */
package com.quadarix.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import java.util.EnumMap
import kotlin.math.abs

class MPIcon(layer: MarkerIcon) {
    /**
     * Holds at most one bitmap per alignment, so a later layer with the same alignment replaces
     * the earlier one.
     */
    private val bitmapsByAlign: MutableMap<MPAlign, Bitmap> = EnumMap(MPAlign::class.java)
    /**
     * Drawing rectangles filled by computeBounds, in the composed bitmap's coordinates.
     */
    private val rectsByAlign: MutableMap<MPAlign, RectF> = EnumMap(MPAlign::class.java)
    /**
     * Hash of the last composed bitmap; null until draw composes one, and again after reset.
     */
    private var id: String? = null
    private var cachedBitmap: Bitmap? = null
    private var size: RectF? = null

    init {
        val icon = layer.getIcon2()
        if (icon != null) {
            val align: MPAlign = layer.getAlignment()
            bitmapsByAlign[align] = icon
        }
    }

    fun add(layer: MarkerIcon) {
        synchronized(bitmapsByAlign) {
            val image = bitmapsByAlign[layer.getAlignment()]
            // Only a non-null icon that differs from the stored one triggers a replace and cache
            // reset, so re-adding the same bitmap keeps the cache.
            if (layer.getIcon2() != null && image != layer.getIcon2()) {
                layer.getIcon2()?.also {icon ->
                    bitmapsByAlign[layer.getAlignment()] = icon
                    reset()
                }
            }
        }
    }

    fun draw(): Bitmap {
        synchronized(bitmapsByAlign) {
            if (cachedBitmap != null) {
                return cachedBitmap!!
            }
            val newBitmap = composeBitmap()
            // The id is set only here, so getId reports "NO_ID" until the first draw after a
            // change.
            id = ImageLoader.computeHash(newBitmap)
            return newBitmap
        }
    }

    private fun composeBitmap(): Bitmap {
        // A lone CENTER layer needs no canvas, so its own bitmap is returned and cached directly.
        if (bitmapsByAlign.size == 1 && bitmapsByAlign.containsKey(MPAlign.CENTER)) {
            cachedBitmap = bitmapsByAlign[MPAlign.CENTER]
            return bitmapsByAlign[MPAlign.CENTER]!!
        }
        val bounds = computeBounds()
        val bitmap: Bitmap = Bitmap.createBitmap(
            bounds.width().toInt(),
            bounds.height().toInt(), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)

        for ((alignment, image) in bitmapsByAlign) {
            val rect = rectsByAlign[alignment]
            if (rect == null) {
                continue
            }
            // Each image is scaled into its rectangle; alignments without a rectangle are skipped.
            canvas.drawBitmap(image, null, rect, Paint())
        }
        cachedBitmap = bitmap
        return bitmap
    }

    fun getId(): String {
        return id ?: "NO_ID"
    }

    fun remove(layer: MarkerIcon) {
        synchronized(bitmapsByAlign) {
            if (bitmapsByAlign.remove(layer.getAlignment()) != null) {
                reset()
            }
        }
    }

    private fun reset() {
        id = null
        cachedBitmap = null
        size = null
    }

    private fun computeBounds(): RectF {
        var aBitmap: Bitmap? = bitmapsByAlign[MPAlign.CENTER]
        // Without a CENTER layer the other layers have no reference size, so a 1 by 1 bound is
        // returned.
        if (aBitmap == null) {
            return RectF(0f, 0f, 1f, 1f)
        }

        // handle center icon
        val rect = RectF(0f, 0f, aBitmap.width.toFloat(), aBitmap.height.toFloat())
        rect.offset(-aBitmap.width / 2.0f, -aBitmap.height / 2.0f)
        rectsByAlign[MPAlign.CENTER] = RectF(rect)

        // handle the rest
        var mw = (aBitmap.width / 2.0f) * .9f
        var mh = (aBitmap.height / 2.0f) * .9f
        for ((key, value) in bitmapsByAlign) {
            if (key == MPAlign.CENTER) {
                continue
            }
            aBitmap = value
            val caption = RectF(0f, 0f, aBitmap.width.toFloat(), aBitmap.height.toFloat())
            caption.offset(-aBitmap.width / 2.0f, -aBitmap.height / 2.0f)
            // For example, a 20x20 RIGHT_TOP starts at (-10,-10,10,10) and moves by (45,-45) to
            // (35,-55,55,-35). Its union with the centre's (-50,-50,50,50) is (-50,-55,55,50).
            when (key) {
                MPAlign.LEFT_TOP -> caption.offset(-mw, -mh)
                MPAlign.CENTER_TOP -> caption.offset(0f, -mh)
                MPAlign.RIGHT_TOP -> caption.offset(mw, -mh)
                MPAlign.CENTER_RIGHT -> caption.offset(mw, 0f)
                MPAlign.RIGHT_BOTTOM -> caption.offset(mw, mh)
                MPAlign.CENTER_BOTTOM -> caption.offset(0f, mh)
                MPAlign.LEFT_BOTTOM -> caption.offset(-mw, mh)
                MPAlign.CENTER_LEFT -> caption.offset(-mw, 0f)
                MPAlign.CENTER -> {}
            }
            rect.union(caption)
            rectsByAlign[key] = caption
        }

        // shift the rects as needed
        val mw2 = abs(rect.left)
        mh = abs(rect.top)
        var aRect: RectF?
        for ((_, rect1) in rectsByAlign) {
            aRect = rect1
            aRect.offset(mw2, mh)
        }
        rect.offset(mw2, mh)
        size = rect
        return rect
    }

    fun getSize(): RectF {
        // Falls back to computing bounds without composing, which also fills rectsByAlign.
        return size ?: computeBounds()
    }
}
