/*
 * Acts as a catch-all handler: canHandle accepts every request, and handle passes the target to
 * AppLinkHandler.open with the application context and then reports Cleared.
 */
package content.requesthandler.urlscheme

import android.content.Context
import app.ui.AppLinkHandler
import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import logging.Log2

internal class DefaultUrlSchemeContentRequestHandler(context: Context) : ContentRequestHandler {
    /**
     * Only the application context is kept, so a short-lived context passed to the constructor is
     * not held by this handler.
     */
    private val appContext: Context = context.applicationContext

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        AppLinkHandler.open(appContext, contentRequest.renviTro.target)
        return PipelineResult.Cleared
    }

    override fun canHandle(contentRequest: ContentRequest) = true.also {
        Log2.logger.log("canHandleContentRequest: $it")
    }

    companion object {
        // Log tags are limited to 23 characters
        private val TAG = "DefaultUrlSchemeContentRequestHandler".take(23)
    }
}
