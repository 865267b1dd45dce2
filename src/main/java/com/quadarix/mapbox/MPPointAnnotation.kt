/*
 * Marker that pairs an id with a Mapbox FeatureCollection and exposes the id through
 * MPIMarker.getId.
 */
package com.quadarix.mapbox

import com.mapbox.geojson.FeatureCollection
import com.quadarix.core.models.MPIMarker

/**
 * Marker class for use with Mapbox.
 */
class MPPointAnnotation: MPIMarker {
    private lateinit var mId: String
    private lateinit var featureCollection: FeatureCollection

    /**
     * Leaves both lateinit fields unset, so calling getId on an instance made this way throws
     * UninitializedPropertyAccessException.
     */
    constructor()

    constructor(featureCollection: FeatureCollection, id: String) {
        this.featureCollection = featureCollection
        this.mId = id
    }

    override fun getId(): String {
        return this.mId
    }
}
