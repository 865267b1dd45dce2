/*
 * Suspending wrapper that returns this feature's GeoJSON id, or null when it has none.
 */
package com.quadarix.mapbox.internal

import com.mapbox.geojson.Feature

internal suspend fun Feature.featureId() = id()
