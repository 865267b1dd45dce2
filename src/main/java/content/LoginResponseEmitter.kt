/*
 * Completes a finished login referral: it logs a login or logout event for the response payload,
 * then on the main dispatcher records the logged-in flag, clears the stored referrer and registers
 * the next content request. Nothing happens when the request carries no API response.
 * EXTRA_NATIVE_CONTENT_PARAM names the module intent extra that supplies the URL when the payload
 * has none.
 */
package content

import app.api.ApiPayload
import app.logging.LogEvent
import app.network.HttpRequestParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.invoke
import login.LoginReferrer

/** The module intent's extra that holds the URL to open (ModuleActivity reads its launch URL from it). */
internal const val EXTRA_NATIVE_CONTENT_PARAM = "url"

// Logs a login or logout for the request's payload and then finishes the login.
internal class LoginResponseEmitter(
    private val workflow: LoginWorkflowDependencies,
) {
    suspend operator fun invoke(request: LoginReferrer.Finished) {
        val url = request.loginUrl.loginUrl
        request.loginApiResponse?.let { payload ->
            when (payload.type) {
                // The context is "external" only when a RenviTro can be created for the login URL
                // and reports itself external, so a null RenviTro counts as internal; a missing
                // logging flag turns logging off.
                ApiPayload.Type.LOGIN -> {
                    workflow.logger.append(
                        LogEvent.Login(
                            authority = payload.authority ?: "",
                            context = if (workflow.createRenviTro(url)?.isExternal() == true) "external" else "internal",
                            deviceInformation = workflow.deviceInformation(),
                        ),
                        workflow.deviceInformation().loggingEnabled ?: false,
                    )
                }

                ApiPayload.Type.LOGOUT -> {
                    workflow.logger.append(
                        LogEvent.Logout(
                            authority = payload.authority ?: "",
                            context = if (workflow.createRenviTro(url)?.isExternal() == true) "external" else "internal",
                            deviceInformation = workflow.deviceInformation(),
                        ),
                        workflow.deviceInformation().loggingEnabled ?: false,
                    )
                }

                else -> {}
            }
            coroutineScope {
                // The state changes and registration run on the main dispatcher, and invoke
                // returns only after they finish.
                Dispatchers.Main {
                    // Any payload type other than LOGIN, including LOGOUT, stores false.
                    workflow.loggedInState.set(payload.type == ApiPayload.Type.LOGIN)
                    workflow.loginReferrerRepository.remove()
                    // Target order: the payload url; else the module intent's url extra mapped to
                    // a RenviTro; else the current landing page, which is also used when that
                    // extra is missing or createRenviTro returns null for it. Only the payload-url
                    // case passes HttpRequestParams.
                    payload.url
                        ?.let { workflow.register(ContentRequest(workflow.createRenviTro(it), HttpRequestParams(it))) }
                        ?: workflow.register(
                            ContentRequest(
                                workflow.currentModuleIntent.get()
                                    ?.getStringExtra(EXTRA_NATIVE_CONTENT_PARAM)
                                    ?.let { workflow.createRenviTro(it) }
                                    ?: workflow.currentLandingPage.get(),
                            ),
                        )
                }
            }
        }
    }
}
