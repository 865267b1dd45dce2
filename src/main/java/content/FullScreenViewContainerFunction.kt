/*
 * Finds the full-screen custom-view container in the current activity, or null when no activity is
 * current or its layout lacks that id.
 */
package content

import android.view.ViewGroup
import app.ids.ViewIds

class FullScreenViewContainerFunction(
    private val controller: PipelineController
) : () -> ViewGroup? {
    override operator fun invoke(): ViewGroup? {
        return controller.activityLifecycleMonitor.currentActivityFlow
            .value
            ?.findViewById(ViewIds.screen_view_model_custom_view)
    }
}
