package com.quadarix.mapbox.internal

import map.geojson.b_2

/**
 * Builder block for the QuadaRix GeoJSON source that sets the given JSON as its data.
 */
internal class GeoJsonSourceDataSetter(private val json: String): (b_2.a_2) -> Unit {
    override fun invoke(builder: b_2.a_2) {
        setData(builder)
    }

    /**
     * Clears the builder before setting the data, so only the given JSON ends up on the source.
     */
    fun setData(builder: b_2.a_2) {
        builder.c()
        builder.b(json)
    }
}
