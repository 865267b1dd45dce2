package map.animation

import android.animation.TimeInterpolator

/**
 * Class for specifying the map's animation options
 *
 * @param owner, the owner of the camera animation
 * @param duration, camera animation duration
 * @param interpolator, the setter for an interpolator of the camera animation
 */
class MapAnimationOptions(
    val owner: String?,
    val duration: Long?,
    val interpolator: TimeInterpolator?,
) {

    override fun equals(other:
                        Any?
    )
            : Boolean {
        // Requires the exact class. Interpolators compare with their own equals, so two separately
        // built instances match only if that equals says so.
        return this === other ||
                (other?.javaClass == MapAnimationOptions::class.java &&
                        owner == (other as MapAnimationOptions).owner &&
                        duration == other.duration &&
                        interpolator == other.interpolator)
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null owner or duration returns 0.
        var result = owner.hashCode()
        result = 31 * result + duration.hashCode()
        // Equal options still hash equally, since both fields use the same hashes as equals.
        result = 31 * 31 * result + interpolator.hashCode()
        return result
    }

    /**
     * MapAnimationOptions builder
     *
     */
    class Builder internal constructor() {
        /**
         * The constructor is internal, so only this module creates builders. owner and
         * interpolator are set through these properties, since only duration has a setter
         * function.
         */
        var owner: String? = null
        var duration: Long? = null
        var interpolator: TimeInterpolator? = null

        /**
         * Set the duration of the animation
         *
         * @param animationDuration Duration of the animation.
         */
        fun duration(animationDuration: Long) {
            this.duration = animationDuration
        }

        /**
         * Builds the MapAnimationOptions
         *
         * @return the MapAnimationOptions
         */
        fun build(): MapAnimationOptions = MapAnimationOptions(owner, duration, interpolator)
    }

    companion object {
        /** Builds the options that the block sets. */
        fun mapAnimationOptions(block: Builder.() -> Unit): MapAnimationOptions = Builder().apply(block).build()
    }
}
