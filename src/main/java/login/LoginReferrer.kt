/*
 * Models the stages and outcomes of a login flow as a sealed hierarchy, so a `when` over a
 * LoginReferrer can cover every case. The data-carrying stages pair the login URL with either the
 * fetched JSON or the API payload.
 */
package login

import app.api.ApiPayload

sealed class LoginReferrer {

    object Idle : LoginReferrer()

    data class Started(val loginUrl: LoginUrlWithOptionalOverriddenReturnUrl) : LoginReferrer()

    data class FetchedJson(
        val loginUrl: LoginUrlWithOptionalOverriddenReturnUrl,
        val response: LoginResponseJsonWithOptionalOverriddenReturnUrl?
    ) : LoginReferrer()

    data class Finished(
        val loginUrl: LoginUrlWithOptionalOverriddenReturnUrl,
        val loginApiResponse: ApiPayload?
    ) : LoginReferrer()

    object Response : LoginReferrer()

    object LoggedIn : LoginReferrer()

    object LoggedOut : LoginReferrer()

    object Present : LoginReferrer()

    data class WithPayload(val payload: ApiPayload) : LoginReferrer()
}
