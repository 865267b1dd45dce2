/*
 * Static helper for one step of a hash code.
 */
package resources;

/**
 * One step of a field-by-field hashCode.
 */
public final class HashCombiner {

    private HashCombiner() {
    }

    /** Adds the value's hash to the running result, then multiplies by the multiplier. */
    public static int combine(int value, int result, int multiplier) {
        // For value 5, result 0 and multiplier 31 this gives (0 + 5) * 31 = 155. Overflow wraps
        // silently.
        return (result + Integer.hashCode(value)) * multiplier;
    }
}
