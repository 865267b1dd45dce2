package com.quadarix.core

import android.util.LruCache

/**
 * Utility to make dealing with LruCache easier when the size calculator is a
 * generic closure
 */
open class CustomLruCache<K, V>(
    maxSize: Int,
    private val getSize: (V) -> Int?
) : LruCache<K, V>(maxSize) {

    /**
     * A size closure that returns null counts the entry as zero toward maxSize.
     */
    override fun sizeOf(key: K, value: V): Int = getSize(value) ?: 0
}
