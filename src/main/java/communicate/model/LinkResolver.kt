/*
 * Adds no logic: resolve awaits the given dispatcher and returns its Result unchanged.
 */
package communicate.model

/** Resolves a channel source's request through the repository's dispatcher (its fetch). */
object LinkResolver {
    suspend fun resolve(request: CommunicateRequest, dispatcher: suspend (CommunicateRequest) -> Result<Any?>): Result<Any?> =
        dispatcher(request)
}
