/*
 * One method that returns the wall-clock time in milliseconds.
 */
package time

/** A source of the wall-clock time. */
interface Clock {
    fun currentTimeMillis(): Long
}
