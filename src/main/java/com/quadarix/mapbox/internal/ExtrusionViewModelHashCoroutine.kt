package com.quadarix.mapbox.internal

import com.quadarix.core.MPViewMaker

/**
 * Calculates the extrusion view model hash for the given view maker.
 */
internal class ExtrusionViewModelHashCoroutine(private val renderer: MapRenderer) {
    /**
     * Suspends until the renderer returns the hash string for this view maker.
     */
    suspend operator fun invoke(viewMaker: MPViewMaker): String {
        return renderer.calculateExtrusionViewModelHash(viewMaker)
    }
}
