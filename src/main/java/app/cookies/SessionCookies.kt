/*
 * Wraps CookieManager's callback-based removal in a suspending call.
 */
package app.cookies

import android.webkit.CookieManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** The web views' session cookies. */
object SessionCookies {
    /** Removes every session cookie; returns once the cookie store has done so. */
    suspend fun clearSessionCookies() {
        // Resumes in the removal callback; the boolean the callback reports is ignored.
        suspendCancellableCoroutine { continuation ->
            CookieManager.getInstance().removeSessionCookies { continuation.resume(Unit) }
        }
    }
}
