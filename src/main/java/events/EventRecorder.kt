/*
 * Holds shared, mutable push-payload state. @JvmField exposes each member as a plain field for
 * Java, and nothing here filters, stores or notifies by itself.
 */
package events

/** One entry of a push payload: its key and value. */
data class EventAction(val key: String, val value: String)

/**
 * Records the entries of push payloads that the app asks for ([payloadKeys]): the last payload
 * stays in [payloadState], whose listener is told of each one.
 */
class EventRecorder {
    @JvmField
    val payloadKeys: MutableSet<String> = LinkedHashSet()

    @JvmField
    val payloadState = PayloadState()

    class PayloadState {
        @JvmField
        var payload: Map<String, String> = emptyMap()

        // The default listener ignores every payload, so listener is never null.
        @JvmField
        var listener: PayloadListener = PayloadListener { }
    }

    fun interface PayloadListener {
        fun onPayloadChanged(payload: Map<String, String>)
    }
}
