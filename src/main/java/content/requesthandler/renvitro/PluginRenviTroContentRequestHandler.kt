/*
 * Launches a plugin's activity for content requests that the plugin registry maps to a plugin.
 * canHandle accepts a request whenever the registry resolves a target for its URL. handle then
 * looks up the plugin for the URL. If one is found, it starts the plugin's activity in a coroutine
 * on the given scope and reports the request as cleared. Otherwise it reports the request as not
 * handled with PluginNotFound.
 */
package content.requesthandler.renvitro

import android.app.Activity
import android.content.Intent

import app.integration.Plugin
import app.integration.PluginRegistry
import content.ContentRequest
import content.requesthandler.ContentRequestHandler
import content.pipeline.NotHandledReason
import content.pipeline.PipelineResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Handles content requests that resolve to a plugin: launches the plugin's activity
class PluginRenviTroContentRequestHandler(
    private val coroutineScope: CoroutineScope,
    private val resolver: suspend () -> Activity, // returns the activity to launch from
    contentHandler: suspend (ContentRequest) -> Unit,
) : ContentRequestHandler {

    override fun handle(contentRequest: ContentRequest): PipelineResult {
        ContentRequestHandler.checkRequest(this, contentRequest)
        val jsonUrl = contentRequest.url
        val handledByPluginRegistry = PluginRegistry.getPluginForUrl(jsonUrl)

        if (handledByPluginRegistry != null) {
            // The start is asynchronous, so Cleared is returned before the intent is built or the
            // activity launched.
            coroutineScope.launch {
                launchIntent(this@PluginRenviTroContentRequestHandler, handledByPluginRegistry, contentRequest)
            }
            return PipelineResult.Cleared
        } else {
            when (val items = PluginRegistry.resolveTarget(jsonUrl)) {
                null -> Unit
                else -> items.key()?.let { PluginRegistry.pluginsByKey[it] }
            }
        }
        return PipelineResult.NotHandled(contentRequest, NotHandledReason.PluginNotFound)
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val canHandle = PluginRegistry.resolveTarget(contentRequest.url) != null
        Log.d("canHandleContentRequest: $canHandle")
        return canHandle
    }

    private suspend fun launchIntent(
        handler: PluginRenviTroContentRequestHandler,
        handler2: Plugin,
        contentRequest: ContentRequest
    ) {
        // Runs inside the coroutine, so the activity used as context is obtained at launch time,
        // not when handle is called.
        val context = handler.resolver()
        // The intent targets the plugin's activity class and carries its optional extras.
        val intent = Intent(context, handler2.activityClass).apply {
            handler2.extras?.let { putExtras(it) }
            // The request URL is passed as the "originalRenviTro" extra after the plugin's own
            // extras, so it overrides any extra of that name.
            putExtra("originalRenviTro", contentRequest.url.asString())
        }
        ActivityLauncher.start(context, intent, 45)
    }

    companion object {
        // Log tag, limited to 23 characters
        private val TAG = "PluginRenviTroContentRequestHandler".take(23)
    }
}
