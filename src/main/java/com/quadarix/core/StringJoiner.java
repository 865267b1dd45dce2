/*
 * Holds two static helpers that build text by plain string concatenation; a null operand appears
 * in the result as the text null.
 */
package com.quadarix.core;

/**
 * Joins text for urls and labels.
 */
final class StringJoiner {
    private StringJoiner() {
    }

    static final class Joiner {
        private Joiner() {
        }

        static String concat(String first, String second) {
            return first + second;
        }
    }

    static final class LabelProvider {
        private LabelProvider() {
        }

        /** The value as label text, followed by the suffix. */
        static String format(int value, String suffix) {
            return value + suffix;
        }
    }
}
