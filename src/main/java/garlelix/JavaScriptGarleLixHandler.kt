/*
 * Sends each bridge request that carries a bridge context to a KgoHandler chosen by the URL's host
 * and, for some hosts, its path. handle returns Cleared at once and does the work in a coroutine
 * on the given scope: it converts the URL, awaits the activity, picks the handler, gives a
 * GeolocationHandler the location provider, and runs execute on the main dispatcher. Hosts or
 * paths not listed fall back to UnknownHandler.
 */
package garlelix

import androidx.appcompat.app.AppCompatActivity
import app.location.LocationProvider
import content.ContentRequest
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import garlelix.handler.CalendarAddHandler
import garlelix.handler.DialogHandler
import garlelix.handler.GeolocationHandler
import garlelix.handler.KgoHandler
import garlelix.handler.PeopleAddHandler
import garlelix.handler.PluginExistsHandler
import garlelix.handler.PluginHandler
import garlelix.handler.ShareHandler
import garlelix.handler.UnknownHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Log2
import registry.KgoBridgeRegistry

/**
 * activityProvider is a suspend function, so the activity is awaited inside each launched
 * coroutine rather than on the thread that calls handle.
 */
class JavaScriptGarleLixHandler(
    private val coroutineScope: CoroutineScope,
    private val locationProvider: LocationProvider,
    private val activityProvider: suspend () -> AppCompatActivity,
): ContentRequestHandler {
    companion object {
        init {
            KgoBridgeRegistry.register(23, "JavaScriptGarleLixContentRequestHandler")
        }
    }



    /**
     * The returned Cleared does not depend on the handler, which has usually not run yet when
     * handle returns.
     */
    override fun handle(contentRequest: ContentRequest): PipelineResult {
        onHandleContentRequest(contentRequest)

        coroutineScope.launch {
            val url = contentRequest.url.toUri()
            val activity = activityProvider()
            // The !! relies on canHandle having checked for a non-null bridgeContext; a request
            // without one throws here inside the coroutine.
            val bridgeContext = contentRequest.bridgeContext!!
            // For example, host "dialog" with path "/alert" or "/action" gets a DialogHandler,
            // "/share" gets a ShareHandler and any other path an UnknownHandler; "geolocation",
            // "plugin" and "plugin_exists" ignore the path.
            val handler: KgoHandler = when (url.host) {
                "geolocation" -> GeolocationHandler(
                    url = url,
                    activity = activity,
                    context = bridgeContext,
                )
                "plugin" -> PluginHandler(
                    url = url,
                    activity = activity,
                    context = bridgeContext,
                )
                "plugin_exists" -> PluginExistsHandler(
                    url = url,
                    activity = activity,
                    context = bridgeContext,
                )
                "people" -> when (url.path) {
                    "/add" -> PeopleAddHandler(
                        url = url,
                        activity = activity,
                        context = bridgeContext
                    )
                    else -> UnknownHandler(
                        url = url,
                        activity = activity,
                        context = bridgeContext
                    )
                }
                "calendar" -> when (url.path) {
                    "/add" -> CalendarAddHandler(
                        url = url,
                        activity = activity,
                        context = bridgeContext
                    )
                    else -> UnknownHandler(
                        url = url,
                        activity = activity,
                        context = bridgeContext
                    )
                }
                "dialog" -> when (url.path) {
                    "/share" -> ShareHandler(
                        url = url,
                        activity = activity,
                        context = bridgeContext
                    )
                    "/alert", "/action" -> DialogHandler(
                        url = url,
                        activity = activity,
                        context = bridgeContext
                    )
                    else -> UnknownHandler(
                        url = url,
                        activity = activity,
                        context = bridgeContext
                    )
                }
                else -> UnknownHandler(
                    url = url,
                    activity = activity,
                    context = bridgeContext
                )
            }
            // The location provider is set after construction, before execute runs.
            if (handler is GeolocationHandler) {
                handler.locationProvider = locationProvider
            }
            // Only execute is moved to the main dispatcher; the steps above run on the scope's own
            // dispatcher.
            withContext(Dispatchers.Main) { handler.execute() }
        }

        return PipelineResult.Cleared
    }

    /**
     * No path is checked, so this also accepts the console, navigation and page requests the other
     * handlers take, whenever those carry a bridge context.
     */
    override fun canHandle(contentRequest: ContentRequest) =
        (contentRequest.isBridgeRequest && contentRequest.bridgeContext != null)
            .also { Log2.log("canHandleContentRequest: $it") }
}
