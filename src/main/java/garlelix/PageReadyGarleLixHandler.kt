/*
 * Accepts only bridge requests with path "page" and request URL "/ready"; handling one just logs
 * that the webview client is ready and returns Cleared.
 */
package garlelix

import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import logging.Log2
import registry.KgoBridgeRegistry

class PageReadyGarleLixHandler: ContentRequestHandler {
    companion object {
        init {
            KgoBridgeRegistry.register(23, "PageReadyGarleLixContentRequestHandler")
        }
    }

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        onHandleContentRequest(contentRequest)

        Log2.log("webview client ready")

        return PipelineResult.Cleared
    }

    /**
     * All three conditions must hold, so a "page" request with "/statechange" is rejected here and
     * matches the page state change handler's check instead.
     */
    override fun canHandle(contentRequest: ContentRequest) =
        (contentRequest.isBridgeRequest
                && contentRequest.requestPath() == "page"
                && contentRequest.requestUrl() == "/ready").also { Log2.log("canHandleContentRequest: $it") }
}
