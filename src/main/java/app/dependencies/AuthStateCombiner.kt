/*
 * Folds the latest authentication state with a login payload: no state gives null, and otherwise
 * the payload's login outcome decides the authenticated flag.
 */
package app.dependencies

import app.api.ApiPayload
import app.api.AuthenticationState
import app.api.isLogout
import app.api.isLoginFailed
import app.api.isLoginSucceeded

class AuthStateCombiner : suspend (AuthenticationState?, ApiPayload?) -> AuthenticationState? {
    override suspend fun invoke(
        authentication: AuthenticationState?,
        activeUser: ApiPayload?
    ): AuthenticationState? {
        val currentState = authentication ?: return null
        // When an authority is set, a null payload also counts as a mismatch, so the state comes
        // back unchanged.
        val expectedUser = currentState.authority
        // Login events of another authority leave the state untouched.
        if (expectedUser != null && expectedUser != activeUser?.authority) {
            return currentState
        }

        // Success sets the flag true, and failure or logout set it false. Any other payload keeps
        // the state as it is.
        return when {
            activeUser != null && activeUser.isLoginSucceeded() -> {
                currentState.withAuthenticated(true)
            }
            activeUser != null && activeUser.isLoginFailed() -> {
                currentState.withAuthenticated(false)
            }
            activeUser != null && activeUser.isLogout() -> {
                currentState.withAuthenticated(false)
            }
            else -> currentState
        }
    }
}
