/*
 * Implements MapsPeopleConfig by reading the application's metadata on every property access, with
 * nothing cached. styleId turns blank values into null. isUseMapbox is true only when the metadata
 * reads true, so a missing or null value gives false. The remaining properties return what
 * getValueFromMetadata gives.
 */
package com.welbemex.mapspeople.dependencies

import welbemex.tordelor.application.TordelorApplication
import util.nullIfBlank

class TordelorMapConfig(val tordelorApplication: TordelorApplication) : MapsPeopleConfig {
  override val locationId: String?
    get() = tordelorApplication.getValueFromMetadata("location_id")
  override val googleMapsApiKey: String
    get() = tordelorApplication.getValueFromMetadata("com.google.android.geo.API_KEY")
  override val styleId: String?
    get() = tordelorApplication.getValueFromMetadata("style_id").nullIfBlank()
  override val venueId: String?
    get() = tordelorApplication.getValueFromMetadata("venue_id")
  /**
   * The comparison with true maps a null result to false.
   */
  override val isUseMapbox: Boolean
    get() = tordelorApplication.readMetaDataBoolean("is_use_mapbox") == true
  override val quadaRixKey: String
    get() = tordelorApplication.getValueFromMetadata("quadarix_key")
  override val mapboxKey: String?
    get() = tordelorApplication.getValueFromMetadata("mapbox_key")
  override val buildingId: String?
    get() = tordelorApplication.getValueFromMetadata("building_id")
}
