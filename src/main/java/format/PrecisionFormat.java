/*
 * A static helper only; the private constructor stops instances.
 */
package format;

/**
 * Builds number format patterns.
 */
public final class PrecisionFormat {
    private PrecisionFormat() {
    }

    /** prefix + digits + suffix, e.g. (2, "%.", "f") gives "%.2f". */
    public static String formatPattern(int digits, String prefix, String suffix) {
        // Plain concatenation with no check on digits, so -1 gives "%.-1f".
        return prefix + digits + suffix;
    }
}
