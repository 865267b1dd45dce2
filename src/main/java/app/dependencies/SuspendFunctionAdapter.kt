package app.dependencies

/**
 * Exposes AuthService.fetch as a suspend lambda; each invocation calls fetch once, and its result
 * is returned untyped.
 */
class SuspendFunctionAdapter(private val receiver: AuthService) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return receiver.fetch()
    }
}
