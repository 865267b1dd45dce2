/*
 * Claims http and https requests that are not plugin-routable and decides whether each one becomes
 * a new content-stack entry. It first updates the shared WebRequestListener flags. It then checks
 * the current top page and the request's parent url. If both are valid and neither has
 * _renvitro_externalbrowser set to 1, a request that did not come from the menu is answered
 * Dismissed. All other requests get AddToContentStack.
 */
package content.requesthandler.urlscheme

import content.ContentRequest
import content.WebRequestListener
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import content.stack.ContentStack
import logging.Log2

import content.requesthandler.UrlMatcher

internal class WebContentHttpUrlSchemeContentRequestHandler(
    private val contentStack: ContentStack,
    private val state: WebRequestListener,
) : ContentRequestHandler {
    override fun handle(contentRequest: ContentRequest): PipelineResult {
        ContentRequestHandler.checkRequest(this, contentRequest)
        val url = contentRequest.renviTro
        // isFlagged is set when the pending isGetRequest mark is on or the target equals
        // pageTitle. isGetRequest is then cleared so the mark applies to one request only. The
        // flag travels with AddToContentStack.
        state.isFlagged = (state.isGetRequest || url.target == state.pageTitle)
        state.isGetRequest = false
        // When the stack has no state yet, the page checks are skipped and the request is added.
        val currentState = contentStack.state.value
        if (currentState != null) {
            val currentUrl = currentState.top.currentUrl()
            // Stay on the current page when both urls are in-app and the request isn't from the menu
            if (currentUrl.isValid && currentUrl.getParam("_renvitro_externalbrowser") != "1") {
                val parentUrl = contentRequest.getParentUrl()
                if (parentUrl.isValid && parentUrl.getParam("_renvitro_externalbrowser") != "1") {
                    if (contentRequest.origin != ContentRequest.Origin.MENU) {
                        return PipelineResult.Dismissed
                    }
                }
            }
        }

        return PipelineResult.AddToContentStack(contentRequest, state.isFlagged)
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        return (UrlMatcher.matches(
            this,
            contentRequest,
            "http",
            "https"
        ) && !contentRequest.renviTro.isPluginRoutable).also {
            Log2.logger.log("canHandleContentRequest: $it")
        }
    }

    companion object {
        // Log tags are limited to 23 characters
        private val TAG = "WebContentHttpUrlSchemeContentRequestHandler".take(23)
    }
}
