package com.quadarix.mapbox.internal

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

/**
 * Builder block for the QuadaRix GeoJSON source that sets the given JSON as its data.
 */
internal class GeoJsonSourceDataSetter(private val json: String): (GeoJsonSource.Builder) -> Unit {
    override fun invoke(builder: GeoJsonSource.Builder) {
        setData(builder)
    }

    /**
     * Clears the builder before setting the data, so only the given JSON ends up on the source.
     */
    fun setData(builder: GeoJsonSource.Builder) {
        builder.generateId()
        builder.data(json)
    }
}
