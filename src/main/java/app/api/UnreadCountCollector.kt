package app.api

import app.state.PreferenceReader
import kotlinx.coroutines.flow.FlowCollector

class UnreadCountCollector<T>(
    val upstream: FlowCollector<Int?>
) : FlowCollector<PreferenceReader> {
    override suspend fun emit(value: PreferenceReader) {
        // A missing or non-numeric stored count is emitted as null rather than zero.
        val result = value.getString("unreadMessageCountState")?.toIntOrNull()
        upstream.emit(result)
    }
}
