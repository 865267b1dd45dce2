/*
 * Pairs a login URL and its return-URL override with the raw login response JSON.
 */
package login

data class LoginResponseJsonWithOptionalOverriddenReturnUrl(
    val loginUrl: LoginUrlWithOptionalOverriddenReturnUrl,
    val loginJson: String,
)
