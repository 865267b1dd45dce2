/*
 * Static helpers that grow a path string and index a list from its end.
 */
package com.quadarix.core;

import java.util.List;

final class Helpers {
    private Helpers() {
    }

    /** Appends the separator and the part to the path and returns the whole text. */
    static String concat(String separator, String part, StringBuilder path) {
        // Mutates the builder, so repeated calls keep growing the same path.
        return path.append(separator).append(part).toString();
    }

    /** The n-th element counted from the end (1 is the last). */
    static <T> T getItem(int n, List<T> list) {
        // n = 1 gives the last element, and n = 0 or n > size throws.
        return list.get(list.size() - n);
    }
}
