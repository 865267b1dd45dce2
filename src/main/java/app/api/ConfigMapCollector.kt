package app.api

import app.maps.MapConfig
import app.maps.UrlParser
import app.site.LocateSiteConfig
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each [ApiResponseHolder] to a [MapConfig], or to null when its navigation has no maps URL.
 */
class ConfigMapCollector(
    private val downstream: FlowCollector<MapConfig?>
) : FlowCollector<ApiResponseHolder> {
    override suspend fun emit(value: ApiResponseHolder) {
        // A null navigation or maps URL yields null, and null is still emitted downstream.
        val nullableMapState: MapConfig? =
            value.navigation?.mapsUrl?.let { siteUrl ->
                MapConfig(
                    siteUrl,
                    LocateSiteConfig(value.retail),
                    LocateSiteConfig(value.home),
                    UrlParser.getApplicationId,
                )
            }

        downstream.emit(nullableMapState)
    }
}
