/*
 * Applied to a ValueAnimator, sets its duration to zero so it finishes at once.
 */
package app.camera2

import android.animation.ValueAnimator

object AnchorDurationZero: (ValueAnimator) -> Unit {
    override fun invoke(animator: ValueAnimator) {
        animator.duration=0
    }
}
