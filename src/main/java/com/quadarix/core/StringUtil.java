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

    static final class MapCallbacks {
        private MapCallbacks() {
        }

        /** The three parts joined; a null first part throws, other nulls read "null". */
        static String concatenate(String first, String second, String third) {
            return new StringBuilder(first).append(second).append(third).toString();
        }
    }

}
