/*
 * Each time it is invoked, gives a ValueAnimator the stored interpolator and duration, in
 * milliseconds, replacing the previous ones.
 */
package app.camera2

import android.animation.ValueAnimator
import interpolators.Interpolator

 class InterpolatedAnchorConfig(
    val interpolator: Interpolator,
    val duration: Long
) : (ValueAnimator) -> Unit{
    override fun invoke(animator: ValueAnimator) {
        animator.interpolator=interpolator
        animator.duration=duration
    }
}
