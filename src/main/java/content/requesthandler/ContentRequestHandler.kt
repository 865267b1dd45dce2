/*
 * Sets the contract that every route entry keeps: callers ask canHandle first and call handle only
 * for a request it accepted.
 */
package content.requesthandler

import content.ContentRequest
import content.pipeline.PipelineResult

/**
 * One entry of the URL route table: says whether it takes a request, and handles it.
 */
interface ContentRequestHandler {
    fun canHandle(contentRequest: ContentRequest): Boolean

    fun handle(contentRequest: ContentRequest): PipelineResult

    companion object {
        /** Fails when a handler is asked to handle a request that it does not take. */
        @JvmStatic
        fun checkRequest(handler: ContentRequestHandler, contentRequest: ContentRequest) {
            // check throws IllegalStateException with the request in its message, so a misrouted
            // call fails at once.
            check(handler.canHandle(contentRequest)) { "Unable to handle $contentRequest" }
        }
    }
}
