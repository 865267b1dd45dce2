/*
 * Animator listener that, when the animation ends, releases the view from the container, applies
 * the operation's impact on a pop, then completes the transition info, all synchronously.
 */
package fragment.transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View
import java.util.Objects

internal class ViewAnimationEndListener(
    private val controller: Transition,
    private val view: View,
    private val isPop: Boolean,
    private val operation: Operation.Info,
    private val animationInfo: Transition.TransitionInfo
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(anim: Animator) {
        controller.container.endViewTransition(view)
        // Only pops apply the impact, after the view is released and before completion is
        // reported.
        if (isPop) {
            operation.impact.applyTo(view)
        }
        animationInfo.complete()
        if (FragmentLogger.isLoggingEnabled(Log.VERBOSE)) {
            // Describes the operation for verbose logging.
            Objects.toString(operation)
        }
    }
}
