/*
 * Handles bridge requests whose path is "console": canHandle accepts only those, and handle writes
 * the "message" query parameter of a "/log" request to Log2, then reports the request as Cleared.
 */
package garlelix

import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import logging.Log2
import registry.KgoBridgeRegistry

class ConsoleGarleLixHandler: ContentRequestHandler {
    companion object {
        init {
            KgoBridgeRegistry.register(23,"ConsoleGarleLixContentRequestHandler")
        }
    }

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        onHandleContentRequest(contentRequest)

        // Any other request URL, or a missing or empty message, logs nothing but still returns
        // Cleared.
        when (contentRequest.requestUrl()) {
            "/log" -> contentRequest.url.getQueryParam("message")?.let {
                if (it.isNotEmpty()) {
                    Log2.log(it)
                }
            }
        }

        return PipelineResult.Cleared
    }

    override fun canHandle(contentRequest: ContentRequest) =
        (contentRequest.isBridgeRequest && contentRequest.requestPath() == "console").also { Log2.log("canHandleContentRequest: $it") }
}
