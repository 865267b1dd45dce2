/*
 * Lists the areas a log entry belongs to, each serialized by the snake_case name given on its
 * constant.
 */
package quarino

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quadarix.log.enums.LogDomain")
enum class LogDomain {
    /**
     * Written as app_life_time, so renaming a constant leaves the encoded form unchanged.
     */
    @SerialName("app_life_time") ApplicationLifetime,
    @SerialName("configuration") Configuration,
    @SerialName("search") Search,
    @SerialName("directions") Directions,
    @SerialName("live_data") LiveData,
    @SerialName("location_sources") LocationSources,
    @SerialName("map") Map,
    @SerialName("dataset_manager") DatasetManager,
    @SerialName("venue_sync") VenueSync,
    @SerialName("booking") Booking
}
