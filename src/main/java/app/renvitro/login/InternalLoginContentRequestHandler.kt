/*
 * Handles login URLs that LoginUrlUtils marks as internal. It rebuilds the login URL with the
 * current return URL and then either shows the request in the modal presenter or passes it to a
 * delegate. directLogin chooses between these paths in both canHandle and handle. The delegate
 * comes from delegateFactory and is created only when a non-direct path first reads it.
 */
package app.renvitro.login

import app.dependencies.DeferredAction
import app.dependencies.ReloadAction
import app.dependencies.CurrentUrlProvider
import app.network.HttpRequestParams
import app.ui.LoginUrlUtils
import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import content.kgourl.UrlParser
import tordelor.content.modal.ModalContentPresenter
import logging.Log2
import util.lazyUnsafe
import registry.KgoBridgeRegistry

class InternalLoginContentRequestHandler(
    delegateFactory: DeferredAction,
    private val loginRedirector: ModalContentPresenter,
    private val directLogin: Boolean,
    private val currentUrlProvider: CurrentUrlProvider,
    private val beforeHandle: ReloadAction,
) : ContentRequestHandler {
    /**
     * The result of the factory is cast to ContentRequestHandler, and the cast runs only on the
     * first access to delegate.value.
     */
    private val delegate = lazyUnsafe<ContentRequestHandler> { delegateFactory.invoke() as ContentRequestHandler }

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        // When the request has no HTTP parameters, they are made from the raw URL of renviTro.
        val httpParams = contentRequest.httpParams ?: HttpRequestParams(contentRequest.renviTro.rawUrl)
        // beforeHandle runs before currentUrlProvider is read, so the return URL is taken after it
        // has finished.
        beforeHandle()
        val renviTro = contentRequest.renviTro
        val returnUrl = currentUrlProvider.get()?.returnUrl
        val originalRenviTro = UrlParser.parse(LoginUrlUtils.buildLoginUrl(renviTro, returnUrl))
        val newRenviTro = originalRenviTro ?: renviTro
        val redirectTarget = originalRenviTro?.target ?: httpParams.requestUrl
        val updatedRequest = contentRequest.copy(
            renviTro = newRenviTro,
            httpParams = httpParams.copy(requestUrl = redirectTarget),
        )
        return if (directLogin) {
            loginRedirector.show(updatedRequest)
            PipelineResult.Cleared
        } else {
            delegate.value.handle(updatedRequest)
        }
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val renviTro = contentRequest.renviTro
        val isInternalLogin = renviTro.isValid
                && renviTro.hasParameter("_kgologin_action")
                && LoginUrlUtils.isInternalLogin(renviTro)
        // && binds tighter than ||. With directLogin true, any internal login URL is accepted and
        // the delegate is never built here. With directLogin false, the same URL is accepted only
        // if delegate.canHandle agrees, and that call builds the delegate.
        return (isInternalLogin && directLogin
                || isInternalLogin && !directLogin && delegate.value.canHandle(contentRequest))
            .also { result ->
                Log2.i("canHandleContentRequest: $result")
            }
    }

    private companion object {
        private val KG = KgoBridgeRegistry.register(23, "InternalLoginRenviTroContentRequestHandler")
    }
}
