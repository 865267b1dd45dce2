/*
 * Removes animation time from a ValueAnimator by setting its duration to zero.
 */
package app.camera2

import android.animation.ValueAnimator

object ZoomAnimatorReset : (ValueAnimator) -> Unit {
    override fun invoke(animator: ValueAnimator) {
        animator.duration = 0
    }
}
