/*
 * Merges the route handlers into one handler. Both methods walk the list in order, so list order
 * decides which handler wins a request that several would take.
 */
package content.handler

import content.ContentRequest
import content.pipeline.NotHandledReason
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler

/** Hands a request to the first of [handlers] that takes it; a request that none takes is not handled. */
class FirstTakingHandler(private val handlers: List<ContentRequestHandler>) : ContentRequestHandler {
    override fun canHandle(contentRequest: ContentRequest): Boolean = handlers.any { it.canHandle(contentRequest) }

    /**
     * canHandle is asked again here rather than remembered from the earlier check, and Ignored is
     * the reason given when no handler takes the request.
     */
    override fun handle(contentRequest: ContentRequest): PipelineResult =
        handlers.firstOrNull { it.canHandle(contentRequest) }?.handle(contentRequest)
            ?: PipelineResult.NotHandled(contentRequest, NotHandledReason.Ignored)
}
