/*
 * Immutable holder for two long values set once at construction.
 */
package app.net.socket;

public final class TimeoutPair {

    public final long first;

    public final long second;

    public TimeoutPair(long j, long j2, int i) {
        this.first = j;
        this.second = j2;
    }
}
