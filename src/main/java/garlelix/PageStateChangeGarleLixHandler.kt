/*
 * Forwards page state changes from the bridge into a shared flow: canHandle accepts only "page"
 * requests with request URL "/statechange", and handle launches a coroutine that emits the
 * request's ParsedUrl to pageStateChangeGarleLixRenviTro, returning Cleared without waiting for
 * the emission.
 */
package garlelix

import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import link.ParsedUrl
import logging.Log2
import registry.KgoBridgeRegistry

class PageStateChangeGarleLixHandler(
    private val coroutineScope: CoroutineScope,
    private val pageStateChangeGarleLixRenviTro: MutableSharedFlow<ParsedUrl>
): ContentRequestHandler {
    companion object {
        init {
            KgoBridgeRegistry.register(23, "PageStateChangeGarleLixContentRequestHandler")
        }
    }

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        onHandleContentRequest(contentRequest)

        // emit is a suspend call that can wait on slow subscribers, depending on the flow's
        // buffer, so it runs in a launched coroutine and handle itself never suspends.
        coroutineScope.launch {
            // The request URL is passed as the flow's value.
            pageStateChangeGarleLixRenviTro.emit(contentRequest.url)
        }

        return PipelineResult.Cleared
    }

    override fun canHandle(contentRequest: ContentRequest) =
        (contentRequest.isBridgeRequest
                && contentRequest.requestPath() == "page"
                && contentRequest.requestUrl() == "/statechange").also { Log2.log("canHandleContentRequest: $it") }
}
