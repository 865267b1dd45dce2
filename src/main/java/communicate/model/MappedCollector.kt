package communicate.model

import kotlinx.coroutines.flow.FlowCollector

class MappedCollector<T> (
    val downstream: FlowCollector<Result<LinkHandler>>,
    val repository: CommunicateRepository,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast throws ClassCastException for any value that is not an AppLinkHandler, despite
        // the generic T.
        val appLinked = value as AppLinkHandler
        val resolved = LinkResolver.resolve(appLinked, repository.dispatcher)
        downstream.emit(resolved)
    }
}
