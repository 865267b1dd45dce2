/*
 * Cancel listener that stops a view's animation and performs the same release and completion steps
 * as a normal end.
 */
package fragment.transition

import android.util.Log
import android.view.View
import signal.CancelSignal

internal class ViewTransitionCancelListener(
    private val view: View,
    private val animationInfo: Transition.TransitionInfo,
    private val controller: Transition,
    private val operation: Operation.Info
) : CancelSignal.OnCancelListener {

    override fun onCancel() {
        // Cleared first so that no further frames run once the view is released and the transition
        // is reported complete.
        view.clearAnimation()
        controller.container.endViewTransition(view)
        animationInfo.complete()
        if (FragmentLogger.isLoggingEnabled(Log.VERBOSE)) {
            // Describes the operation for verbose logging.
            operation.toString()
        }
    }
}
