package app.util;

/**
 * Numeric helpers shared by the map code.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** Base-2 logarithm (a zoom step doubles the scale). */
    public static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
