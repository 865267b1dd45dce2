/*
 * Animator listener that unregisters the manager's animators from its camera animations plugin
 * once an animation ends; start, repeat and cancel do nothing.
 */
package app.camera2

import android.animation.Animator

 class CameraAnimatorListener(map: MapCameraManager):
    Animator.AnimatorListener{
    val manager: MapCameraManager = map
    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {
        (manager.cameraAnimationsPlugin).unregisterAnimators(manager.animators)
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }
}
