/*
 * Static helper that starts a StringBuilder for a toString.
 */
package text;

/**
 * Starts a toString text of the form prefix, first value, label, second value, next label.
 */
public final class FieldAppender {

    private FieldAppender() {
    }

    /**
     * begin("P(a=", 1, ", b=", ", c=", 2) gives "P(a=1, b=2, c=". The argument order differs from
     * the order of the text.
     */
    public static StringBuilder begin(String prefix, int first, String label, String nextLabel, int second) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(first);
        builder.append(label);
        builder.append(second);
        builder.append(nextLabel);
        return builder;
    }
}
