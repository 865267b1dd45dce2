/*
 * Maps an animation fraction to a camera value along either an exponential or a cosh-ratio curve,
 * then passes the curve's reciprocal through ColorUtils.scaleToZoom and adds offset. The
 * constructor's cSource, transform and plugin become threshold, limit and phase, and isBounce
 * picks the curve.
 */
package map.animation

import map.evaluator.CameraTypeEvaluator
import app.util.ColorUtils
import java.io.Serializable

class DecayEvaluator(
    val amplitude: Double,
    animationHelper: CameraAnimationHelper,
    val offset: Double,
    val isBounce: Boolean,
    cSource: Double,
    transform: Double,
    plugin: Double
) : CameraTypeEvaluator {
    val threshold = cSource

    val limit = transform

    val phase = plugin

    override fun isFinished(
        cameraCurrentValue: Serializable,
        startValue: Any,
        values: Array<Any?>
    ): Boolean {
        // Only amplitude decides: with amplitude 0, x is always 0, both curves give 1, and
        // evaluate returns scaleToZoom(1) + offset for every fraction.
        return amplitude == 0.0
    }

    override fun evaluate(
        fraction: Float,
        startValue: Any?,
        endValue: Any?
    ): Any {
        // startValue must be a Number; null or any other type throws here.
        val startT = (startValue as Number).toDouble()
        @Suppress("NAME_SHADOWING") val endValue = (endValue as Number).toDouble()
        // A NaN fraction counts as 0 and so gives the curve's start; for example, fraction 0.5
        // with amplitude 2 gives x = 1.
        val x = (if (fraction.isNaN()) 0.0f else fraction) * amplitude
        // scale along the path relative to the start; turned into a zoom offset below
        val coshTerm = if (isBounce) {
            // The sign picks the direction: with threshold below limit the scale decays as
            // exp(−1.42x), otherwise it grows as exp(1.42x).
            Math.exp((if (threshold < limit) -1 else 1) * 1.42 * x)
        } else {
            // This ratio is 1 at x = 0, so both branches start from the same scale.
            Math.cosh(phase) / Math.cosh(1.42 * x + phase)
        }
        return ColorUtils.scaleToZoom(1 / coshTerm) + offset
    }
}
