/*
 * Static helpers only; the private constructor blocks instances.
 */
package util;

/**
 * Text clean-up for response bodies before they are parsed.
 */
public final class ContentUtils {
    private ContentUtils() {
    }

    /** The body without a leading byte-order mark and surrounding white space; null stays null. */
    public static String normalize(String body) {
        if (body == null) {
            return null;
        }
        String s = body.startsWith("\uFEFF") ? body.substring(1) : body;
        return s.trim();
    }
}
