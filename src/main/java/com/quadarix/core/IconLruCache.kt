/*
 * Fills cache misses by asking the key itself to generate the value.
 */
package com.quadarix.core

class IconLruCache<V>(
    maxSize: Int,
    getSize: (V) -> Int?
) : CustomLruCache<CustomLruCacheKey<V>, V>(
    maxSize,
    getSize
) {

    override fun create(key: CustomLruCacheKey<V>?): V? = key?.generate()
}
