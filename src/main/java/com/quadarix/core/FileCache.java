/*
 * Derives cache file names from urls in three ways: the last path segment, a flattened form with
 * underscores, and an MD5 hex digest that keeps the file extension.
 */
package com.quadarix.core;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The cache folder of a data set, and the names of cache files made from urls.
 */
final class FileCache {
    private final String path;

    /** The cache folder of one data set, named by its id inside the SDK's files folder. */
    FileCache(String dataSetId) {
        // Only the id is stored. Any folder above it is for the caller to prepend.
        path = dataSetId;
    }

    String getPath() {
        return path;
    }

    /** The last path segment of the url, query included. */
    static String getFileName(String url) {
        // A url without a slash is returned whole, and a trailing slash gives an empty name.
        int slash = url.lastIndexOf('/');
        return slash >= 0 ? url.substring(slash + 1) : url;
    }

    /** The url with every character other than a letter or digit replaced by '_'. */
    static String toFileName(String url) {
        // For example, "a/b.png?x=1" becomes "a_b_png_x_1". Different urls can flatten to the same
        // name.
        return url.replaceAll("[^A-Za-z0-9]", "_");
    }

    static String buildFileName(String url) {
        return toFileName(url);
    }

    static String toCacheName(String url) {
        return toFileName(url);
    }

    /** The MD5 of the url in hex, keeping the extension of its file name. */
    static String getHashedFileName(String url) {
        // The query is cut before the extension is looked up, so "a/b.png?x=1" yields ".png",
        // while a segment without a dot yields no extension.
        String name = getFileName(url).replaceAll("\\?.*", "");
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        try {
            // The hash covers the full url, query included, so urls differing only in the query
            // get different names.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // The signum 1 keeps the number positive, and %032x pads it to 32 hex digits, so
            // leading zero bytes still give a fixed-length name.
            return String.format("%032x", new BigInteger(1, digest)) + extension;
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the flattened name if the runtime lacks MD5.
            return toFileName(url);
        }
    }
}
