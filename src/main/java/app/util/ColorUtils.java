/*
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
package app.util;

/**
 * Numeric helpers shared by the map code.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** Base-2 logarithm (a zoom step doubles the scale). */
    public static double log2(double value) {
        // log2(8) gives 3; 0 gives negative infinity and a negative value gives NaN.
        return Math.log(value) / Math.log(2);
    }

    /** The number rounded to a whole one, as text: 12.6 gives "13". */
    public static String formatNumber(double value) {
        // Locale.ROOT keeps ASCII digits on every device; halves round up, so 2.5 gives "3".
        return String.format(java.util.Locale.ROOT, "%.0f", value);
    }
}
