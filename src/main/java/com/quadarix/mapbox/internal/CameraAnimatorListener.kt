package com.quadarix.mapbox.internal

import android.animation.ValueAnimator
import x4.a_2
import x4.q_2

/**
 * Every camera animator callback is left empty, so animation start, end, interruption and cancel
 * events are ignored.
 */
internal class CameraAnimatorListener : a_2 {

    override fun onAnimatorStarting(type: q_2, animator: ValueAnimator, cameraAnimatorOwner: String?) {
        // Do nothing
    }

    override fun onAnimatorEnding(type: q_2, animator: ValueAnimator, cameraAnimatorOwner: String?) {
        // Do nothing
    }

    override fun onAnimatorInterrupting(type: q_2, runningAnimator: ValueAnimator, runningAnimatorOwner: String?, newAnimator: ValueAnimator, newAnimatorOwner: String?) {
        // Do nothing
    }

    override fun onAnimatorCancelling(type: q_2, animator: ValueAnimator, cameraAnimatorOwner: String?) {
        // Do nothing
    }
}
