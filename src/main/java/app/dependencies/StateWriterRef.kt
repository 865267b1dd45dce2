package app.dependencies

import content.Message
import content.PreferenceWriter

/**
 * Each message is handed to PreferenceWriter.write synchronously on the caller's thread.
 */
class StateWriterRef(private val receiver: PreferenceWriter) : (Message) -> Unit {
    override fun invoke(p1: Message) {
        receiver.write(p1)
    }
}
