/*
 * Implements the failure callback as a function object; the error it receives only reaches the
 * warning log, as its message text.
 */
package app.renvitro.login

import logging.Log2

/**
 * What a failed token login of [handler] does (kind 1, the only one the handler makes): the login
 * URL is already cleared, so the failure is logged and the user logs in again by hand.
 */
class DispatchingCallback(val handler: CachedTokenLoginRenviTroContentRequestHandler, val kind: Int) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log2.w("Login with the cached token failed: ${error.message}")
    }
}
