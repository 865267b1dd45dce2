package com.quadarix.core;

/**
 *
 * Static methods for string verification
 */
abstract class StringUtil {

    /**
     * True for null, empty, or one-character strings.
     */
    public static boolean isTooShort(String s) {
        return s == null || s.length() < 2;
    }

}
