package app.dependencies

import auth.TokenProvider

/**
 * Exposes TokenProvider.getToken as a suspend lambda; each invocation calls getToken once, and its
 * result is returned untyped. Without a user session there is no token.
 */
class SuspendFunctionAdapter(private val receiver: TokenProvider?) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return receiver?.getToken()
    }
}
