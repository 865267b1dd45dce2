/*
 * Sets a ValueAnimator's duration to zero so its change applies immediately.
 */
package app.camera2

import android.animation.ValueAnimator

object AnchorAnimatorReset : (ValueAnimator) -> Unit{
    override fun invoke(animator: ValueAnimator) {
        animator.duration=0
    }
}
