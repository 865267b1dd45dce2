/*
 * Small helpers: a short log tag for any object and a null-safe Boolean test.
 */
package com.quadarix.mapbox.internal

val Any.TAG: String
    get() {
        val tag = javaClass.simpleName
        // Cuts class names to their first 24 characters.
        return tag.substring(0 until (if (tag.length > 24) 24 else tag.length))
    }

/**
 * Treats null as false.
 */
public fun Boolean?.truthy(): Boolean = this == true
