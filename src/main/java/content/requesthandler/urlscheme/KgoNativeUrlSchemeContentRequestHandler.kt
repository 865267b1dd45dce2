/*
 * Handles kgonative urls by their action. One action runs the injected reset callback. Another
 * opens the system app-details settings screen for this package. Any other action comes back
 * NotHandled as Unsupported. The settings screen is started in a coroutine on the given scope once
 * activityProvider returns an activity, so handle reports Cleared before that screen is launched.
 */
package content.requesthandler.urlscheme

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import content.ContentRequest
import content.pipeline.NotHandledReason
import content.pipeline.PipelineResult
import content.requesthandler.ContentRequestHandler
import content.requesthandler.UrlMatcher
import content.requesthandler.renvitro.ActivityMonitorReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import welbemex.tordelor.application.TordelorApplication
import logging.Log2

internal class KgoNativeUrlSchemeContentRequestHandler(
    private val coroutineScope: CoroutineScope,
    private val resetServerAction: () -> Any?, // an EntryPointLazyFactory that resets the app
    private val activityProvider: ActivityMonitorReference,
) : ContentRequestHandler {
    /**
     * Dispatches on the URL action; any action other than the two known ones is reported as
     * NotHandled with reason Unsupported.
     */
    override fun handle(contentRequest: ContentRequest) = when (contentRequest.renviTro.action) {
        "resetserver" -> {
            // The callback's return value is ignored, and Cleared is reported as soon as the
            // callback returns.
            resetServerAction()
            PipelineResult.Cleared
        }
        "viewinsettings" -> {
            coroutineScope.launch {
                // The activity is fetched inside the coroutine, not when handle is called, so it
                // is the activity current at that moment.
                val activity = activityProvider()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // The package uri built from this app's package name selects which app's
                    // details the settings screen shows.
                    data = Uri.fromParts("package", TordelorApplication.instance.packageName, null)
                }
                activity.startActivity(intent)
            }
            PipelineResult.Cleared
        }
        else -> PipelineResult.NotHandled(
            contentRequest,
            NotHandledReason.Unsupported,
        )
    }


    override fun canHandle(contentRequest: ContentRequest): Boolean {
        return UrlMatcher.matches(this, contentRequest, "kgonative").also {
            Log2.logger.log("canHandleContentRequest: $it")
        }
    }
}
