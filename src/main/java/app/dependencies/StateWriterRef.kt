package app.dependencies

import content.Message
import content.PreferenceWriter

/**
 * Each message is handed to PreferenceWriter.loadContent (the active tab's pipeline) on the caller's thread.
 */
class StateWriterRef(private val receiver: PreferenceWriter) : (Message) -> Unit {
    override fun invoke(p1: Message) {
        receiver.loadContent(p1)
    }
}
