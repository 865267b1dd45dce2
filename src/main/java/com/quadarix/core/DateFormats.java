/*
 * Turns date strings into Date or millisecond values and back, using four shared SimpleDateFormat
 * patterns keyed RFC, ISO8601, UTC and YMD. Parsing tries the patterns in that order and keeps the
 * first success. Formatting picks one pattern by key. Every method sets the time zone on the
 * shared instance right before use, so the zone left by an earlier call never carries over.
 */
package com.quadarix.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility methods for formatting and parsing date strings.
 */
abstract class DateFormats {
    /**
     * Insertion order fixes the order in which parseDate tries the patterns.
     */
    private static final LinkedHashMap<String, SimpleDateFormat> formats;
    private static SimpleDateFormat rfcFormatter;

    static {
        formats = new LinkedHashMap<>(4);
        formats.put("RFC", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US));
        formats.put("ISO8601", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US));
        formats.put("UTC", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss.SSS z", Locale.US));
        formats.put("YMD", new SimpleDateFormat("yyyy-MM-dd", Locale.US));
    }

    /**
     * Parses the supplied date and time value, trying each known format in turn.
     *
     * @param value Date/Time string
     * @return The parsed date, or null if no format matches
     */
    public static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        Date result = null;
        // A plain year-month-day string fails the three longer patterns and is parsed by YMD.
        // Because the loop stops at the first success, a string that two patterns could read gets
        // the earlier one.
        for (String formatStr : formats.keySet()) {
            try {
                SimpleDateFormat sdf = formats.get(formatStr);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                // DateFormat.parse(String) may stop before the end of the text, so trailing
                // characters after a match do not cause a failure.
                result = sdf.parse(value);
                break;
            } catch (NumberFormatException | ParseException | ArrayIndexOutOfBoundsException ex) {
                // ignore
            }
        }
        return result;
    }

    public static long parseMillis(String value) {
        Date d = DateFormats.parseDate(value);
        if (d != null) {
            return d.getTime();
        }
        // Null and unparseable input both give 0, which cannot be told apart from the epoch
        // itself.
        return 0;
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = formats.get(format);
        if (sdf == null) {
            return null;
        }
        // Strict mode stays set on the shared instance, so later parseDate calls using this
        // pattern are strict as well.
        sdf.setLenient(false);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }


    public static String formatMillis(long dateMillis) {
        // Uses the RFC pattern whatever the caller wants. UTC and GMT carry the same zero offset.
        rfcFormatter = formats.get("RFC");
        rfcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return rfcFormatter.format(new Date(dateMillis));
    }
}
