/*
 * Implements the Mapbox camera animation lifecycle listener with every callback left empty, so
 * registering it observes animators starting, ending, being interrupted or being cancelled without
 * reacting to any of them.
 */
package com.quadarix.mapbox.internal

import android.animation.ValueAnimator
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.animation.CameraAnimatorType

internal class CameraAnimatorListener : CameraAnimationsLifecycleListener {

    override fun onAnimatorStarting(type: CameraAnimatorType, animator: ValueAnimator, cameraAnimatorOwner: String?) {
        // Do nothing
    }

    override fun onAnimatorEnding(type: CameraAnimatorType, animator: ValueAnimator, cameraAnimatorOwner: String?) {
        // Do nothing
    }

    /**
     * Receives both the running animator and the one replacing it; neither is used.
     */
    override fun onAnimatorInterrupting(type: CameraAnimatorType, runningAnimator: ValueAnimator, runningAnimatorOwner: String?, newAnimator: ValueAnimator, newAnimatorOwner: String?) {
        // Do nothing
    }

    override fun onAnimatorCancelling(type: CameraAnimatorType, animator: ValueAnimator, cameraAnimatorOwner: String?) {
        // Do nothing
    }
}
