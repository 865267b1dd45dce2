package app.api

import link.ParsedUrl
import kotlinx.coroutines.flow.FlowCollector

class UnreadCountCollector<T>(
    val upstream: FlowCollector<Int?>
) : FlowCollector<ParsedUrl> {
    override suspend fun emit(value: ParsedUrl) {
        // A missing or non-numeric count in the URL is emitted as null rather than zero.
        val result = value.getQueryParam("unreadMessageCountState")?.toIntOrNull()
        upstream.emit(result)
    }
}
