/*
 * Provides a single shared zero-length byte array, created once when the class loads.
 */
package app.net.socket;

public final class ByteArrays {

    public static final byte[] EMPTY;

    static {
        EMPTY = new byte[0];
    }
}
