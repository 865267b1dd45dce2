/*
 * Zeroes a ValueAnimator's duration, so the animation completes without visible interpolation.
 */
package app.camera2

import android.animation.ValueAnimator

object BearingAnimatorReset : (ValueAnimator) -> Unit {
    override fun invoke(animator: ValueAnimator) {
        animator.duration=0
    }
}
