/*
 * Cancel listener that stops an Animator when the cancel signal fires.
 */
package fragment.transition

import android.animation.Animator
import android.util.Log
import signal.CancelSignal

internal class AnimatorCancelListener(
    private val animator: Animator,
    private val operation: Operation.Info
) : CancelSignal.OnCancelListener {

    override fun onCancel() {
        // end() rather than cancel() jumps to the final values and notifies the animator's end
        // listeners.
        animator.end()
        if (FragmentLogger.isLoggingEnabled(Log.VERBOSE)) {
            // Describes the operation for verbose logging.
            operation.toString()
        }
    }
}
