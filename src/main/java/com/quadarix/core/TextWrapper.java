/*
 * Wraps text into newline-separated lines that fit a width. wrapText sets the paint size in
 * pixels. wrapLines then adds words greedily while the measured line stays within the limit. A
 * word too wide on its own is split, and its remainder is inserted as the next word. Blank lines
 * are dropped and the trailing newline is removed.
 */
package com.quadarix.core;

import android.graphics.Paint;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

abstract class TextWrapper {
    private static String wrapLines(String str, int lineWidth, Paint labelPaint) {
        // A width of 0 turns wrapping off.
        if (lineWidth == 0) {
            return str;
        }

        // The limit is the smaller of lineWidth in pixels and the maximum texture size.
        int textMaxSize = Math.min(GeneralUtils.dpToPx(lineWidth), GeneralUtils.getMaxTextureSize());
        StringBuilder line = new StringBuilder();
        String[] words = str.split(" ");
        ArrayList<String> stringList = new ArrayList<>(10);

        for (String word : words) {
            word.trim();
        }

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // The line is measured with its trailing space, since each added word is followed by a
            // space.
            if (labelPaint.measureText(line + word) <= textMaxSize) {
                line.append(word).append(" ");
                if (i == words.length - 1) {
                    stringList.add(line.toString());
                }
            } else {
                // When the line already holds words, it is flushed and i-- retries the same word
                // on an empty line.
                if (line.toString().contains(" ")) {
                    stringList.add(line.toString());
                    line = new StringBuilder();
                    i--;
                    continue;
                }

                Deque<Character> substring = new ArrayDeque<>(word.length());
                // Characters are cut from the end until the word fits or one character is left.
                // The stack holds them, so popping restores their order: if "abcdef" fits four
                // characters, the rest is "ef".
                while (labelPaint.measureText(word) >= textMaxSize) {
                    if (word.length() <= 1) {
                        break;
                    }
                    substring.push(word.charAt(word.length() - 1));
                    word = word.substring(0, word.length() - 1);
                }

                // The fitting fragment becomes a line of its own.
                stringList.add(line.append(word).toString());
                line = new StringBuilder();

                StringBuilder restOfWord = new StringBuilder();
                while (!substring.isEmpty()) {
                    restOfWord.append(substring.pop());
                }

                if (restOfWord.length() > 0) {
                    // The remainder is inserted right after index i, shifting later words, so the
                    // next iteration wraps it.
                    String[] temp = new String[words.length + 1];
                    for (int j = 0; j < words.length; j++) {
                        temp[j < i + 1 ? j : j + 1] = words[j];
                    }
                    temp[i + 1] = restOfWord.toString();
                    words = temp;
                }
            }
        }

        StringBuilder buildString = new StringBuilder();
        for (String string : stringList) {
            // Blank lines are skipped, and a newline is added only to lines that lack one.
            if (!isBlank(string)) {
                buildString.append(string);
                if (!string.contains("\n")) {
                    buildString.append("\n");
                }
            }
        }

        // Drops the final newline so the text does not end with an empty line.
        if (buildString.length() != 0 && buildString.length() - 1 == buildString.lastIndexOf("\n")) {
            buildString.deleteCharAt(buildString.length() - 1);
        }

        return buildString.toString();
    }

    public static boolean isBlank(String str) {
        return (str == null || str.isEmpty() || (str.replace("\n", "").trim().isEmpty()));
    }

    public static String wrapText(String text, float textSize, int width) {
        Paint labelPaint = new Paint();
        labelPaint.setTextSize(GeneralUtils.dpToPx((int) textSize));
        return wrapLines(text, width, labelPaint);
    }
}
