/*
 * Animation listener that finishes one view's part of a fragment transition when its animation
 * ends, by releasing the view from the container and completing the transition info.
 */
package fragment.transition

import android.util.Log
import android.view.View
import android.view.animation.Animation
import java.util.Objects

internal class AnimationEndListener(
    private val view: View,
    private val animationInfo: Transition.TransitionInfo,
    private val controller: Transition,
    private val operation: Operation.Info,
) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {
        if (FragmentLogger.isLoggingEnabled(Log.VERBOSE)) {
            // Describes the operation for verbose logging.
            Objects.toString(operation)
        }
    }

    override fun onAnimationEnd(animation: Animation) {
        // Deferred through the container's message queue, so the release and completion run after
        // this end callback has returned; the view is released before the info is marked complete.
        controller.container.post {
            controller.container.endViewTransition(view)
            animationInfo.complete()
        }
        if (FragmentLogger.isLoggingEnabled(Log.VERBOSE)) {
            // Describes the operation for verbose logging.
            Objects.toString(operation)
        }
    }
}
