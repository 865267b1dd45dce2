/*
 * Repeating ping task for a Connection: each run sends a ping unless the previous one went
 * unanswered, and it returns the delay before the next run.
 */
package app.tasks

import java.io.IOException
import java.net.SocketTimeoutException

class PingTask(private val connection: Connection,
                          private val pingIntervalNanos: Long
) : () -> Long {
    override fun invoke(): Long {
        val failedPing: Int
        val writer: Writer
        // Ping state is read and updated under the connection's lock, while failing or sending
        // happens after the lock is released.
        synchronized(connection) {
            if (connection.failed) return pingIntervalNanos

            // Prepare the next ping to be sent off in a moment.
            failedPing = if (connection.awaitingPong) connection.pingCount else -1
            writer = connection.writer ?: return pingIntervalNanos
            connection.pingCount++
            connection.awaitingPong = true
        }
        // For example, a pingCount of 4 with no pong reports 3 successful ping/pongs.
        if (failedPing != -1) {
            connection.fail(
                SocketTimeoutException(
                    "sent ping but didn't receive pong within ${connection.pingIntervalMillis}" +
                            "ms (after ${failedPing - 1} successful ping/pongs)",
                ),
            )
        } else {
            try {
                writer.send(9, B7.j_2.d)
            } catch (e: IOException) {
                // A write error fails the connection, but the interval is still returned.
                connection.fail(e)
            }
        }
        return pingIntervalNanos
    }
}
