package communicate.model

/**
 * The values that MappedCollector takes: the requests of the repository's channel source (the
 * first commit's CommunicateRepository collects its ChannelSource into it with the repository).
 */
typealias AppLinkHandler = CommunicateRequest

/** What a Communicate request resolves to: the answer's document, as the dispatcher gives it. */
typealias LinkHandler = Any?

/** Resolves a channel source's request through the repository's dispatcher (its fetch). */
object LinkResolver {
    suspend fun resolve(request: AppLinkHandler, dispatcher: suspend (CommunicateRequest) -> Result<Any?>): Result<LinkHandler> =
        dispatcher(request)
}
