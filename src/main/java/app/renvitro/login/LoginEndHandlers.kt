/*
 * Both handlers clear loginStarted inside a block synchronized on the coordinator itself; the
 * response or result they receive is not read, only its arrival counts.
 */
package app.renvitro.login

import activity.ActivityResult

/**
 * A login API response ends the external login that the coordinator started, so the next login
 * URL opens the login screen again.
 */
internal class AppLinkHandler(private val coordinator: LoginResultCoordinator) : suspend (Any) -> Unit {
    override suspend fun invoke(response: Any) {
        // The flag is cleared whatever the response holds, success or error.
        synchronized(coordinator) { coordinator.loginStarted = false }
    }
}

/** A cancelled login screen ends the external login as well. */
internal class ActivityResultHandler(private val coordinator: LoginResultCoordinator) : suspend (ActivityResult) -> Unit {
    override suspend fun invoke(result: ActivityResult) {
        synchronized(coordinator) { coordinator.loginStarted = false }
    }
}
