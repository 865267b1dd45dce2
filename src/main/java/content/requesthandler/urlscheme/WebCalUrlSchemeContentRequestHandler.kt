/*
 * Takes webcal urls, rewrites their scheme to https and passes the resulting request to the next
 * callback. handle then returns Cleared, so the pipeline learns nothing about what next does with
 * the request.
 */
package content.requesthandler.urlscheme

import content.ContentRequest
import content.kgourl.UrlParser
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import content.requesthandler.UrlMatcher
import logging.Log2
import support.logging.logWarning

internal class WebCalUrlSchemeContentRequestHandler(
    private val next: (ContentRequest) -> Unit,
) : ContentRequestHandler {
    override fun handle(contentRequest: ContentRequest): PipelineResult {
        // Swap the webcal scheme for https, keeping the url as it was if that fails
        val parsed = UrlParser.parse(contentRequest.renviTro.rawUrl)?.let {
            val httpsUrl = it.toUri().buildUpon()?.let { builder ->
                builder.scheme("https").build().toString()
            }
            httpsUrl?.let(it::withUrl) ?: it.also { url ->
                url.logWarning("RenviTro was not in a valid state before attempting to set scheme")
            }
        }
        // If parsing the raw url returns null, next receives the original request unchanged.
        val intermediate = if (parsed != null) contentRequest.copy(renviTro = parsed) else contentRequest
        next(intermediate)

        return PipelineResult.Cleared
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        return UrlMatcher.matches(this, contentRequest, "webcal").also {
            Log2.logger.log("canHandleContentRequest: $it")
        }
    }

    companion object {
        // Log tags are limited to 23 characters
        private val TAG = "WebCalUrlSchemeContentRequestHandler".take(23)
    }
}
