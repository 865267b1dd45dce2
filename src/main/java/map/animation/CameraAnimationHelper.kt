/*
 * Holds shared animator setup for map camera properties, a helper for the zoom-and-pan path, and
 * the camera, transform and plugin delegates taken from a DelegateProvider. animatorSetups maps
 * each of six CameraProperty values to a block that gives a ValueAnimator a 300 ms duration and
 * the shared DefaultInterpolator, so a caller configures an animator by looking up its property.
 * computeLogTerm is a stateless function of its four arguments.
 */
package map.animation

import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import interpolator.DefaultInterpolator
import map.delegates.DelegateProvider
import java.util.HashMap

class CameraAnimationHelper(mapDelegateProvider: DelegateProvider) {
    companion object {
        init {
            PathInterpolator(0.0f, 0.0f, 0.25f, 1.0f)
        }

        /**
         * One instance is shared by all six setups below, so every camera property eases the same
         * way.
         */
        @JvmField
        val interpolator =
            DefaultInterpolator()

        /**
         * The map is a mutable HashMap, so an entry can be replaced at runtime to change one
         * property's timing; a property with no entry has no setup, and get returns null for it.
         */
        @JvmField
        val animatorSetups:
                HashMap<CameraProperty,
                    (ValueAnimator) -> Unit> =
            hashMapOf(
                CameraProperty.ANCHOR to { animator ->
                    animator.apply {
                        // ValueAnimator durations are in milliseconds, so 300 means 0.3 s; each
                        // entry sets its own values, so one property's timing can be changed
                        // without affecting the others.
                        duration = 300
                        interpolator = CameraAnimationHelper.interpolator
                    }
                },
                CameraProperty.BEARING to { animator ->
                    animator.apply {
                        duration = 300
                        interpolator = CameraAnimationHelper.interpolator
                    }
                },
                CameraProperty.PADDING to { animator ->
                    animator.apply {
                        duration = 300
                        interpolator = CameraAnimationHelper.interpolator
                    }
                },
                CameraProperty.PITCH to { animator ->
                    animator.apply {
                        duration = 300
                        interpolator = CameraAnimationHelper.interpolator
                    }
                },
                CameraProperty.CENTER to { animator ->
                    animator.apply {
                        duration = 300
                        interpolator = CameraAnimationHelper.interpolator
                    }
                },
                CameraProperty.ZOOM to { animator ->
                    animator.apply {
                        duration = 300
                        interpolator = CameraAnimationHelper.interpolator
                    }
                })

        // Log term of the zoom-and-pan path; 2.0164 is 1.42 squared.
        @JvmStatic
        fun computeLogTerm(
            width: Double,
            bound0: Double,
            bound1: Double,
            indexToSkip: Int,
        ) =
            (((if (indexToSkip == 0) 1 else -1) *
                    2.0164 *
                    2.0164 *
                    bound1 *
                    bound1 +
                    (width * width -
                            bound0 *
                            bound0)) /
                    (2 *
                            (if (indexToSkip == 0) {
                                // With indexToSkip 0 the squared term is added and bound0 sits in
                                // the denominator. For example, width 2, bound0 1 and bound1 1
                                // give (4.0659 + 3) / 4.0328 = 1.7521, and ln(sqrt(1.7521² + 1) −
                                // 1.7521) = ln(0.2653) ≈ −1.327, which equals −asinh(b).
                                bound0
                            } else {
                                // Any nonzero indexToSkip, such as 1, takes this branch: the
                                // squared term is subtracted and width replaces bound0 in the
                                // denominator.
                                width
                            }) *
                            2.0164 *
                            bound1))
                .let { b -> Math.log((Math.sqrt(b * b + 1) - b)) }
    }

    /**
     * The three delegates are read once at construction, so later replacement of a delegate on the
     * provider is not seen here.
     */
    val cameraSource = mapDelegateProvider.cameraDelegate

    val mapTransform = mapDelegateProvider.transformDelegate

    val mapPlugin = mapDelegateProvider.pluginDelegate
}
