/*
 * Holds whether authentication is required and done, plus an optional authority and URLs;
 * withAuthenticated returns a copy that changes only the authenticated flag.
 */
package app.api

data class AuthenticationState
    (
    val isRequired: Boolean,
    val isAuthenticated: Boolean,
    val authority: String?,
    val authUrl: String?,
    val authFailureUrl: String?,
    val externalLoginTokenUrl: String?,
)
{
    fun withAuthenticated
        (
        authenticated: Boolean,
    )
    : AuthenticationState
    {
        return copy(
            isAuthenticated = authenticated,
        )
    }
}
