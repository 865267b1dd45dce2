package content

import app.api.isLoginFailed
import app.api.isLoginSucceeded
import app.api.isLogout
import app.network.HttpRequestParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Decides which action to take for each login request state.
internal class ActionFlow(
    private val upstream: Flow<ContentStateBase>,
    private val workflowState: LoginWorkflowDependencies,
) : Flow<LoginState> {
    override suspend fun collect(collector: FlowCollector<LoginState>) {
        upstream.collect(ActionMapper(collector, workflowState))
    }

    internal class ActionMapper(
        private val collector: FlowCollector<LoginState>,
        private val workflowState: LoginWorkflowDependencies,
    ) : FlowCollector<ContentStateBase> {
        override suspend fun emit(value: ContentStateBase) {
            collector.emit(
                when (value) {
                    LoginRequestIdle -> {
                        val hello = workflowState.currentHello.get()
                        // When authentication is required, an idle state opens authFailedUrl
                        // instead of the parsed referrer URL.
                        if (hello?.authentication?.isRequired == true) {
                            OpenUrlAction(hello.authFailedUrl)
                        } else {
                            ParsedUrlAction(workflowState.loginReferrerRepository.parsedUrl())
                        }
                    }

                    is ApiResponseState -> {
                        val payload = value.apiResponse
                        val hello = workflowState.currentHello.get()
                        val url = payload.url
                        // renviTro and canonicalUrl can each be null, so contentRequest is null
                        // unless all three values exist.
                        val renviTro = if (url != null) workflowState.createRenviTro(url) else null
                        val canonicalUrl = renviTro?.url()
                        val contentRequest =
                            if (url != null && renviTro != null && canonicalUrl != null) {
                                ContentRequest(
                                    renviTro,
                                    HttpRequestParams(canonicalUrl),
                                    UrlMapper(url).wrapped(),
                                )
                            } else {
                                null
                            }
                        // Only a payload whose authority equals the required authentication
                        // authority counts; with no authentication or isRequired false this is
                        // false.
                        val isIntendedAuthority =
                            hello?.authentication.let { auth ->
                                auth != null &&
                                    auth.isRequired &&
                                    payload.authority == auth.authority
                            }
                        // Prefers the payload URL and falls back to authFailedUrl, so both may be
                        // null.
                        val fallbackUrl = url ?: hello?.authFailedUrl
                        // Order matters: the intended-authority failure and logout cases must be
                        // checked before the generic NoAction for failure or logout.
                        when {
                            payload.isLoginFailed() &&
                                isIntendedAuthority -> OpenUrlAction(fallbackUrl)

                            payload.isLogout() &&
                                isIntendedAuthority -> OpenUrlAction(fallbackUrl)

                            payload.isLoginFailed() ||
                                payload.isLogout() -> NoAction

                            // hello is non-null here because isIntendedAuthority is only true when
                            // hello.authentication was non-null.
                            payload.isLoginSucceeded() &&
                                isIntendedAuthority -> AuthSuccessLoginRequired(hello!!)

                            else -> ContentRequestAction(contentRequest)
                        }
                    }

                    // ContentStateBase, a Java class, has no other state than these two.
                    else -> NoAction
                },
            )
        }
    }
}
