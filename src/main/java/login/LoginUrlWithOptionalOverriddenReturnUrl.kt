/*
 * Holds a login URL plus a nullable return-URL override.
 */
package login

data class LoginUrlWithOptionalOverriddenReturnUrl(
    val loginUrl: String,
    val overriddenReturnUrl: String?
)
