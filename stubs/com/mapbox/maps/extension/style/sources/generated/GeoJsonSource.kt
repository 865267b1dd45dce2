// Stand-in for GeoJsonSource of the Mapbox Maps SDK (not served on Maven Central). Not the real
// library: it keeps the GeoJSON data and options that the code sets, so that they can be read back.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource(builder: Builder) : Source(builder.sourceId) {
    override val type = "geojson"

    /** The GeoJSON text last set; "" when none. */
    var data: String = builder.data
        private set
    /** Whether the features get generated ids. */
    val generateId: Boolean = builder.generateId

    constructor(sourceId: String) : this(Builder(sourceId))

    /**
     * The data is replaced at once, on the calling thread, while the SDK parses GeoJSON data
     * asynchronously; the dataId arguments below are ignored, whereas the SDK passes them on with
     * the data-loaded event.
     */
    fun data(value: String) = apply { data = value }

    /** Sets the data to one geometry. */
    fun geometry(value: Geometry, dataId: String = "") = data(value.toJson())

    /** Sets the data to one feature. */
    fun feature(value: Feature, dataId: String = "") = data(value.toJson())

    /** Adds the features to the data (a feature collection). */
    fun addGeoJSONSourceFeatures(dataId: String, features: List<Feature>) =
        data(FeatureCollection.fromFeatures(collection() + features).toJson())

    /** Removes the features with these ids from the data. */
    fun removeGeoJSONSourceFeatures(dataId: String, featureIds: List<String>) =
        data(FeatureCollection.fromFeatures(collection().filter { it.id() !in featureIds }).toJson())

    private fun collection(): List<Feature> = features()

    /** The features of the data: a collection's, or the lone feature that [feature] set. */
    fun features(): List<Feature> = when {
        data.isEmpty() -> emptyList()
        data.contains("\"FeatureCollection\"") -> FeatureCollection.fromJson(data).features().orEmpty()
        data.contains("\"Feature\"") -> listOf(Feature.fromJson(data))
        else -> emptyList()
    }

    class Builder(val sourceId: String) {
        internal var data = ""
        internal var generateId = false

        fun data(value: String) = apply { data = value }

        fun generateId(value: Boolean = true) = apply { generateId = value }

        fun build() = GeoJsonSource(this)
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit = {}) =
    GeoJsonSource.Builder(id).apply(block).build()
