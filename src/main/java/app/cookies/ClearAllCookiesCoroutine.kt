/*
 * Suspends until the session cookies are removed, then calls completion; the scope is not used,
 * and completion's result is discarded.
 */
package app.cookies

import kotlinx.coroutines.CoroutineScope

/** Removes the session cookies, then runs [completion] (the reset's other cookie-clearing path). */
class ClearAllCookiesCoroutine(private val completion: () -> Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SessionCookies.clearSessionCookies()
        completion()
    }
}
