// Stand-in for RasterSource of the Mapbox Maps SDK (not served on Maven Central). Not the real
// library: it keeps the tile properties that the code sets (sourceProperties); no tile is loaded.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.maps.extension.style.sources.Source

/**
 * Has no tile setters, unlike the SDK's.
 */
class RasterSource(sourceId: String) : Source(sourceId) {
    override val type = "raster"
}
