/*
 * When invoked as a plain function, drops the provider's map and renderer references.
 */
package com.quadarix.mapbox.internal

internal class ClearRefsOnDestroy(private val provider: MapProvider) : () -> Unit {
    private fun clearReferences() {
        provider.mapboxMap = null
        provider.mapRenderer = null
    }

    override fun invoke() = clearReferences()
}
