/*
 * Derives, from each authentication state that is not authenticated, the pair of authority and
 * external login token URL, and publishes the latest pair in authorityState. The collection runs
 * in the given scope from construction until that scope is cancelled.
 */
package app.integration

import app.api.AuthenticationState
import login.LoginUrlWithOptionalOverriddenReturnUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

class AuthenticationFlow(
    coroutineScope: CoroutineScope,
    authentication: Flow<AuthenticationState?>,
    loginUrl: MutableStateFlow<LoginUrlWithOptionalOverriddenReturnUrl?>,
) {
    data class AuthorityAndExternalLoginTokenUrl(
        val authority: String,
        val externalLoginTokenUrl: String,
    )

    /**
     * Same object as the constructor argument, so its holder can still change what readers see
     * here.
     */
    val loginUrlState: StateFlow<LoginUrlWithOptionalOverriddenReturnUrl?> = loginUrl
    val authorityState = MutableStateFlow<AuthorityAndExternalLoginTokenUrl?>(null)

    init {
        combine(
            authentication
                .filterNotNull()
                .filter { !it.isAuthenticated }
                .map {
                    AuthorityAndExternalLoginTokenUrl(
                        authority = it.authority ?: return@map null,
                        externalLoginTokenUrl = it.externalLoginTokenUrl ?: return@map null,
                    )
                }
                .filterNotNull(),
            authorityState,
        ) { authority, _ ->
            authorityState.value = authority
        }.launchIn(coroutineScope)
    }
}
