/*
 * Claims requests whose url matches the data scheme and answers them with Dismissed, so nothing is
 * opened for them; canHandle logs its decision before returning it.
 */
package content.requesthandler.urlscheme


import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import content.requesthandler.UrlMatcher
import logging.Log2

internal class DataUrlSchemeContentRequestHandler : ContentRequestHandler {
    /**
     * The request is passed to checkRequest before Dismissed is returned; handle does no other
     * work with it.
     */
    override fun handle(contentRequest: ContentRequest) = PipelineResult.Dismissed.also {
        ContentRequestHandler.checkRequest(this, contentRequest)
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        return UrlMatcher.matches(this, contentRequest, "data").also {
            Log2.logger.log("canHandleContentRequest: $it")
        }
    }

    companion object {
        // Log tags are limited to 23 characters
        private val TAG = "DataUrlSchemeContentRequestHandler".take(23)
    }
}
