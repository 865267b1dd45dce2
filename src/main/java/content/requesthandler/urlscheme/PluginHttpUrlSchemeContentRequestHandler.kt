/*
 * Claims http and https requests whose RenviTro is plugin-routable and forwards them to a delegate
 * handler that is built lazily through ActionProvider. Before forwarding, handle makes a copy of
 * the request with a freshly parsed url. The delegate's canHandle then decides whether its handle
 * runs or the original request is returned NotHandled. The web-content handler takes the http and
 * https requests that are not plugin-routable.
 */
package content.requesthandler.urlscheme

import app.binding.ActionProvider

import app.dependencies.PluginEventHandler
import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import content.requesthandler.UrlMatcher
import content.requesthandler.renvitro.RequestDispatchReference
import content.kgourl.UrlParser
import kotlinx.coroutines.CoroutineScope
import logging.Log2
import util.lazyUnsafe

internal class PluginHttpUrlSchemeContentRequestHandler(
    @JvmField val coroutineScope: CoroutineScope,
    @JvmField val pluginHandler: RequestDispatchReference,
    @JvmField val pluginContext: PluginEventHandler,
) : ContentRequestHandler {
    /**
     * The delegate is created on first access by invoking ActionProvider(this, 3) and casting the
     * result. The cast throws if the result is not a ContentRequestHandler.
     */
    private val delegateHandler: ContentRequestHandler by lazyUnsafe {
        ActionProvider(this, 3)() as ContentRequestHandler
    }

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        ContentRequestHandler.checkRequest(this, contentRequest)
        // Re-parses the raw url so the delegate routes on a fresh RenviTro; the not-null assertion
        // throws if parsing returns null.
        val routingContentRequest = contentRequest.copy(
            renviTro = UrlParser.parse(contentRequest.renviTro.url)!!
        )

        return if (delegateHandler.canHandle(routingContentRequest)) {
            delegateHandler.handle(routingContentRequest)
        } else {
            // The original request is reported as not handled, not the re-parsed copy.
            PipelineResult.NotHandled(contentRequest)
        }
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        return (UrlMatcher.matches(
            this,
            contentRequest,
            "http",
            "https"
        ) && contentRequest.renviTro.isPluginRoutable).also {
            Log2.logger.log("canHandleContentRequest: $it")
        }
    }

    companion object {
        // Log tags are limited to 23 characters
        private val TAG = "PluginHttpUrlSchemeContentRequestHandler".take(23)
    }
}
