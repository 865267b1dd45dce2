/*
 * Marks a log entry as an event or debug record, serialized in lowercase.
 */
package quarino

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quadarix.log.enums.EventType")
enum class EventType {
    @SerialName("event") Event,
    @SerialName("debug") Debug
}
