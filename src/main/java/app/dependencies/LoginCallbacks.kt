/*
 * All three are fun interfaces, so lambdas can serve. Resetting the state and waiting for the
 * presenter suspend, while reading the current response does not.
 */
package app.dependencies

import app.api.ApiPayload

/** The login API response that is current; a login returns to its returnUrl. */
fun interface CurrentUrlProvider {
    fun get(): ApiPayload?
}

/** Puts the login state back to its default before a login screen opens. */
fun interface EmitDefaultState {
    suspend operator fun invoke()
}

/** Suspends until the external login can be shown. */
fun interface ExternalLoginPresenterCollector {
    suspend operator fun invoke()
}
