/*
 * Two error shapes share one code property. A server error carries its own code, title and
 * message, while a wrapped throwable reports a fixed default code.
 */
package app.api

/**
 * An error of an API call: one that the server reported in its response, or one raised while
 * requesting or reading it. [code] is the server's code, [ApiCommandException.DEFAULT_CODE] for a
 * raised one.
 */
sealed class TordelorError {
    abstract val code: Int
}

data class ServerError(
    override val code: Int,
    val title: String,
    val message: String,
) : TordelorError()

data class ThrowableError(val throwable: Throwable) : TordelorError() {
    override val code: Int get() = ApiCommandException.DEFAULT_CODE
}

object TordelorErrorFactory {
    /**
     * Every throwable becomes a ThrowableError; nothing here produces a ServerError.
     */
    fun from(throwable: Throwable): TordelorError = ThrowableError(throwable)
}
