/*
 * Handles login URLs that are not internal by starting the login activity, at most once while
 * coordinator.loginStarted stays true. canHandle accepts valid URLs that carry _kgologin_action
 * and that LoginUrlUtils does not mark as internal. handle sets the shared flag on
 * LoginResultCoordinator and launches ShowLoginContentCoroutine in the coordinator's scope.
 */
package app.renvitro.login

import android.content.Context
import app.dependencies.MappedIntFlow
import app.ui.LoginUrlUtils
import content.ContentRequest
import content.pipeline.NotHandledReason
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import kotlinx.coroutines.launch
import logging.Log2
import registry.KgoBridgeRegistry

class ExternalLoginContentRequestHandler(
    private val coordinator: LoginResultCoordinator,
    private val context: Context,
    private val loginFlow: MappedIntFlow,
) : ContentRequestHandler {
    /**
     * Starts showing the login content only once; while a login is running,
     * further requests are reported as not handled.
     */
    override fun handle(contentRequest: ContentRequest): PipelineResult {
        return contentRequest.renviTro.let { renviTro ->
            synchronized(coordinator) {
                if (!coordinator.loginStarted) {
                    coordinator.loginStarted = true
                    // The launch returns at once, so handle reports Cleared before the login
                    // activity has been started.
                    coordinator.coroutineScope.launch {
                        ShowLoginContentCoroutine(
                            coordinator,
                            loginRenviTro = renviTro,
                            context = context,
                            loginFlow = loginFlow,
                        ).showLoginContent()
                    }
                    PipelineResult.Cleared
                } else {
                    // A second request that arrives while the flag is still true is refused with
                    // Blocked and starts nothing.
                    PipelineResult.NotHandled(
                        contentRequest,
                        NotHandledReason.Blocked
                    )
                }
            }
        }
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        return contentRequest.renviTro.let { renviTro ->
            (renviTro.isValid && renviTro.hasParameter("_kgologin_action") && !LoginUrlUtils.isInternalLogin(
                renviTro
            )).also { result ->
                Log2.i("canHandleContentRequest: $result")
            }
        }
    }

    private companion object {
        private val KG = KgoBridgeRegistry.register(23, "ExternalLoginRenviTroContentRequestHandler")
    }
}
