/*
 * Makes the login content handler that the pipeline sees, while the real handler is built only
 * when it is first used. Both handle and canHandle pass through to a handler that
 * DelegateInitializer creates from the constructor arguments. The delegate is created on the first
 * call that reaches delegate.value and is then reused for every later call.
 */
package app.renvitro.login

import android.content.Context
import app.dependencies.DeferredAction
import app.dependencies.MappedIntFlow
import app.dependencies.ReloadAction
import app.dependencies.CurrentUrlProvider
import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import content.requesthandler.renvitro.SiteSessionReference
import kotlinx.coroutines.CoroutineScope
import tordelor.content.modal.ModalContentPresenter
import login.LoginParamsReceivedHandler as LoginParamsHandler
import util.lazyUnsafe

class CompositeLoginContentRequestHandler(
    context: Context,
    coroutineScope: CoroutineScope,
    delegateFactory: DeferredAction,
    loginPresenter: ModalContentPresenter,
    directLogin: Boolean,
    loginParamsHandler: LoginParamsHandler,
    loginResultCoordinator: LoginResultCoordinator,
    siteSessionReference: SiteSessionReference,
    loginFlow: MappedIntFlow,
    val loginStateProvider: CurrentUrlProvider,
    val loginBeforeHandle: ReloadAction,
) : ContentRequestHandler {
    /**
     * DelegateInitializer receives this instance along with the other arguments.
     * loginStateProvider and loginBeforeHandle are not passed to it directly, so they can be
     * reached only as properties of this object.
     */
    private val delegate = lazyUnsafe(
        DelegateInitializer(
            loginParamsHandler,
            this,
            context,
            coroutineScope,
            siteSessionReference,
            delegateFactory,
            loginPresenter,
            directLogin,
            loginResultCoordinator,
            loginFlow,
        )
    )

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        return delegate.value.handle(contentRequest)
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        // The && stops early, so a request with an invalid renviTro returns false without building
        // the delegate. handle has no such check and always goes to the delegate.
        return contentRequest.renviTro.isValid && delegate.value.canHandle(contentRequest)
    }

}
