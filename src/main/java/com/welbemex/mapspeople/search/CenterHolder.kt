/*
 * A plain mutable slot: each write replaces the previous centre, and readers see whatever was
 * written last.
 */
package com.welbemex.mapspeople.search

import com.quadarix.core.models.MPLatLng

/**
 * Holds the latest map centre; the search uses it as the point to search near (null until the map
 * reports one).
 */
class CenterHolder {
    var center: MPLatLng? = null
}
