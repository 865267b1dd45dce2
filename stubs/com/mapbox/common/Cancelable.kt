// Stand-in for com.mapbox.common.Cancelable of the Mapbox SDK (not served on Maven Central).
package com.mapbox.common

fun interface Cancelable {
    fun cancel()
}
