/*
 * Static helpers: a query check for URLs, builder-based appends, and lookup of list elements
 * counted from the end.
 */
package com.quadarix.core;

import java.util.List;

/**
 * Small string and list helpers of the SDK.
 */
final class Strings {
    private Strings() {
    }

    /** True when the url carries a query ("?"). */
    static boolean hasQueryParameters(String url) {
        // A null url gives false rather than an exception.
        return url != null && url.contains("?");
    }

    static final class MessageFormatter {
        private MessageFormatter() {
        }

        /** Appends prefix and message to the builder and returns the whole text. */
        static String concat(String prefix, String message, StringBuilder sb) {
            // The builder is changed in place, so any text already in it comes back too.
            return sb.append(prefix).append(message).toString();
        }

        /** Appends the separator and the part to the builder and returns the whole text. */
        static String appendWithSeparator(String separator, String part, StringBuilder sb) {
            return sb.append(separator).append(part).toString();
        }

        /** The n-th element counted from the end (1 is the last). */
        static <T> T getFromEnd(int n, List<T> list) {
            // For example, for [a, b, c] and n = 2 the index is 3 - 2 = 1, giving b. n must be
            // between 1 and the list size, or get throws.
            return list.get(list.size() - n);
        }

        /** The n-th element counted from the end (1 is the last). */
        static <T> T pickElement(int n, List<T> list) {
            return getFromEnd(n, list);
        }
    }
}
