/*
 * Clamps Float, Double and Long values into fixed or given ranges, and builds BadgeBitmapFactory
 * and SteppedRange values from their ends and steps.
 */
package app.camera

open class MathUtils : CameraUpdates {

    constructor()

    companion object {

        @JvmStatic
        fun coerceInUnit(value: Float): Float {
            return when {
                // NaN fails both comparisons, so it is returned unchanged.
                value < 0.0f -> 0.0f
                value > 1.0f -> 1.0f
                else -> value
            }
        }

        @JvmStatic
        fun coerceInDouble(x: Double, minimumValue: Double, maximumValue: Double): Double {
            // Equal bounds are allowed: coerceInDouble(5.0, 2.0, 2.0) returns 2.0.
            if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: " +
                    "maximum $maximumValue is less than minimum $minimumValue.")
            return when {
                x < minimumValue -> minimumValue
                x > maximumValue -> maximumValue
                else -> x
            }
        }

        /**
         * Clamps the value to the range -0x3FFF_FFFF_FFFF_FFFF..0x3FFF_FFFF_FFFF_FFFF.
         */
        @JvmStatic
        fun coerceInSafeRange(value: Long): Long {
            return when {
                value < -0x3FFF_FFFF_FFFF_FFFFL -> -0x3FFF_FFFF_FFFF_FFFFL
                value > 0x3FFF_FFFF_FFFF_FFFFL -> 0x3FFF_FFFF_FFFF_FFFFL
                else -> value
            }
        }

        @JvmStatic
        infix fun BadgeBitmapFactory.step(step: Int): SteppedRange {
            if (!(step > 0)) throw IllegalArgumentException("Step must be positive, was: $step.")

            // The new step keeps the receiver's direction: with a receiver step of -1 and step 3,
            // the resulting step is -3.
            return SteppedRange(first, last, if (this.step > 0) step else -step)
        }

        @JvmStatic
        infix fun Int.rangeUntil(end: Int): BadgeBitmapFactory {
            // The end is exclusive, so 1 rangeUntil 4 covers 1 to 3 with step 1; an end of
            // Int.MIN_VALUE has nothing below it and gives EMPTY.
            return if (end <= Int.MIN_VALUE) BadgeBitmapFactory.EMPTY else BadgeBitmapFactory(this, end - 1, 1)
        }
    }
}
