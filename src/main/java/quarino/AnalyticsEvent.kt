/*
 * Names the analytics events the logger records. Each value is serialized as the snake_case string
 * in its SerialName, not as the Kotlin constant name.
 */
package quarino

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quadarix.log.enums.Event")
enum class AnalyticsEvent {
    @SerialName("sdk_loaded") SdkLoaded,
    @SerialName("quadarix_instantiated") QuadaRixInstantiated,
    @SerialName("entered_foreground") ForegroundEntered,
    @SerialName("entered_background") BackgroundEntered,
    @SerialName("language_changed") LanguageChanged,
    @SerialName("offline_mode_changed") OfflineModeChanged,

    /**
     * Online and offline searches are logged as separate values.
     */
    @SerialName("search_performed") SearchPerformed,
    @SerialName("offline_search_performed") OfflineSearchPerformed,

    @SerialName("directions_requested") DirectionsRequested,
    @SerialName("offline_directions_requested") OfflineDirectionsRequested,
    @SerialName("directions_rendered") DirectionsRendered,

    /**
     * Serialized wording can differ from the constant name; for example,
     * SubscribedToLiveDataUpdates is written as subscription_started. Decoding accepts only the
     * SerialName string.
     */
    @SerialName("subscription_started") SubscribedToLiveDataUpdates,
    @SerialName("subscription_stopped") UnsubscribedToLiveDataUpdates,
    @SerialName("livedata_enabled_for_map") MapLiveUpdatesEnabled,
    @SerialName("livedata_disabled_for_map") MapLiveUpdatesDisabled,
    @SerialName("map_clicked") MapClick,
    @SerialName("clustering_enabled") MarkerClusteringEnabled,

    @SerialName("location_sources_registered") LocationSourceRegistered,

    /**
     * Dataset lifecycle events, with synchronization logged as dataset_synchronized.
     */
    @SerialName("dataset_added") DatasetAdded,
    @SerialName("dataset_removed") DatasetRemoved,
    @SerialName("dataset_synchronized") DatasetSynced,

    @SerialName("venues_added") VenueAdded,
    @SerialName("venues_removed") VenueRemoved,

    @SerialName("convenience_enabled") ConvenienceEnabled,
    @SerialName("convenience_disabled") ConvenienceDisabled,

    /**
     * LocationUnbooked is encoded as location_booking_cancelled.
     */
    @SerialName("location_booking") LocationBooked,
    @SerialName("location_booking_cancelled") LocationUnbooked
}
