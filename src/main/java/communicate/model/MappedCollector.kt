package communicate.model

import kotlinx.coroutines.flow.FlowCollector

class MappedCollector<T> (
    val downstream: FlowCollector<Result<Any?>>,
    val repository: CommunicateRepository,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast throws ClassCastException for any value that is not a CommunicateRequest, despite
        // the generic T.
        val request = value as CommunicateRequest
        val resolved = LinkResolver.resolve(request, repository.dispatcher)
        downstream.emit(resolved)
    }
}
