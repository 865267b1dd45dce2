package app.api

import link.ParsedUrl as PreferenceReader
import kotlinx.coroutines.flow.FlowCollector

class UnreadCountCollector<T>(
    val upstream: FlowCollector<Int?>
) : FlowCollector<PreferenceReader> {
    override suspend fun emit(value: PreferenceReader) {
        // A missing or non-numeric count in the URL is emitted as null rather than zero.
        val result = value.getQueryParam("unreadMessageCountState")?.toIntOrNull()
        upstream.emit(result)
    }
}
