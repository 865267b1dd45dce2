/*
 * Shows a message only when a pipeline gave up because no plugin was found; every other
 * not-handled reason is ignored.
 */
package content

import app.ids.StringIds
import content.pipeline.NotHandledReason
import content.pipeline.PipelineResult

fun handlePluginResult(
    notHandled: PipelineResult.NotHandled,
    showMessage: (Int) -> Unit
) {

    when (notHandled.reason) {
        NotHandledReason.Cancelled,
        NotHandledReason.Unsupported,
        NotHandledReason.Blocked,
        NotHandledReason.Redirected,
        NotHandledReason.External,
        NotHandledReason.Ignored -> {

        }

        // showMessage receives only the Int id from StringIds; the caller's lambda decides how to
        // display it.
        NotHandledReason.PluginNotFound ->
            showMessage(
                StringIds.plugin_not_found_message
            )
    }
}
