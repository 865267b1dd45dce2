/*
 * Handles bridge requests whose path is "navigation": a "/back" request URL logs and invokes the
 * backCallback given at construction, any other URL does nothing, and every request is reported as
 * Cleared.
 */
package garlelix

import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import logging.Log2
import registry.KgoBridgeRegistry

class NavigationGarleLixHandler(
    private val backCallback: () -> Unit
): ContentRequestHandler {
    companion object {
        init {
            KgoBridgeRegistry.register(23, "NavigationGarleLixContentRequestHandler")
        }
    }

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        onHandleContentRequest(contentRequest)

        when (contentRequest.requestUrl()) {
            "/back" -> {
                Log2.log("bridge calling back")
                // The callback runs synchronously on the thread that called handle, before Cleared
                // is returned.
                backCallback()
            }

            else -> { /* no-op */ }
        }

        return PipelineResult.Cleared
    }

    override fun canHandle(contentRequest: ContentRequest) =
        (contentRequest.isBridgeRequest && contentRequest.requestPath() == "navigation").also { Log2.log("canHandleContentRequest: $it") }
}
