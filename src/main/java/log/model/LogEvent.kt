/*
 * An analytics log entry that kotlinx.serialization writes under the keys parameters, logType,
 * name, domain and date. logPackageId is transient, so it is never written. The date is fixed at
 * construction as the current instant's ISO-8601 string.
 */
package log.model

import kotlinx.datetime.Clock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import quarino.AnalyticsEvent
import quarino.EventType
import quarino.LogDomain

@Serializable
data class LogEvent(
    @SerialName("parameters")
    val eventParameters: MutableMap<String, String> = HashMap<String, String>(),

    @Transient
    val logPackageId: String = "",

    @SerialName("logType")
    val eventType: EventType = EventType.Event,

    @SerialName("name")
    val event : AnalyticsEvent? = null,

    val domain : LogDomain? = null,

    @SerialName("date")
    val date: String = Clock.System.now().toString()
) {
    /**
     * Mutates the event's own map in place, and a duplicate key replaces its earlier value.
     */
    fun putParameter(key: String, value: String){
        eventParameters.put(key, value)
    }

    companion object {
        /**
         * Parameters stay empty, the type stays Event and the date is the current time.
         */
        fun create(domain: LogDomain?, event: AnalyticsEvent) : LogEvent {
            return LogEvent(event = event, domain = domain)
        }
    }
}
