/*
 * Bundles an icon's parameters with the generator that builds its bitmap when the cache lacks it.
 */
package com.quadarix.core

import android.graphics.Bitmap

class IconLruCacheKey(
    val id: String,
    val url: String?,
    val scale: Float,
    val size: MPIconSize,
    val generator: CacheGenerator<Bitmap>
) : CustomLruCacheKey<Bitmap> {

    interface CacheGenerator<C> {

        fun generate(): C
    }

    /**
     * Only the id counts here and in hashCode, so url, scale and size never separate entries.
     */
    override fun equals(other: Any?): Boolean {
        if(other == null) {
            return false
        }
        return when (other) {
            is IconLruCacheKey -> this.id == other.id
            else -> false
        }
    }

    override fun generate(): Bitmap = generator.generate()

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
