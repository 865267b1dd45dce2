/*
 * Turns a login request whose url starts with UrlConstants.PLAIN_URL_NO_TABS into LoginParams and
 * hands them to the injected LoginParamsReceivedHandler. canHandle checks the url, and handle
 * builds the params from three sources: the request's query parameters, the RenviTro returned by
 * renviTroProvider, and the url stored in GlobalPreferences under "_kgologin_from_url". handle
 * then reports the request as cleared.
 */
package app.renvitro.login

import app.dependencies.Dependencies
import app.integration.GlobalPreferences
import app.integration.UrlConstants
import app.net.socket.Casts
import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import logging.Log2
import login.LoginParams
import login.LoginParamsReceivedHandler
import link.ParsedUrl as RenviTro

/**
 * Handles kgo login url of an url scheme matching with the app package
 */
class AppSchemeLoginRequestHandler(
    val loginParamsHandler: LoginParamsReceivedHandler,
    val renviTroProvider: Dependencies.ViewModelGetter
) : ContentRequestHandler {
    override fun handle(contentRequest: ContentRequest): PipelineResult {
        // Throws if the provider returns null or something other than a RenviTro.
        val previousRenviTro = renviTroProvider.get() as RenviTro
        // The url of the page the login started from is read from shared preferences that this
        // class never writes; whatever comes back, including no value, is passed to
        // LoginParams.fromQueryParams unchanged.
        val previousUrl = GlobalPreferences.getString("_kgologin_from_url")
        val params =
            LoginParams.fromQueryParams(
                Casts.queryParamsOf(contentRequest.renviTro),
                previousRenviTro,
                previousUrl
            )
        loginParamsHandler.onLoginParamsReceived(params)
        // Cleared is returned whatever loginParamsHandler does with the params, so the login
        // continues outside this handler.
        return PipelineResult.Cleared
    }

    override fun canHandle(
        contentRequest: ContentRequest
    ): Boolean {
        // The safe call compared with == true treats a null url as not handled, so an invalid
        // request or one with no url yields false.
        val canHandle =
            contentRequest.renviTro.isValid &&
            contentRequest.renviTro.url?.startsWith(UrlConstants.PLAIN_URL_NO_TABS) ==
            true
        Log2.d("canHandleContentRequest: $canHandle")
        return canHandle
    }

    companion object {
        private val TAG = "AppPackageSchemeLoginRenviTroContentRequestHandler".take(23)
    }
}
