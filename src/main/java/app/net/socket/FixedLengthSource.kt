package app.net.socket

import okio.Buffer
import okio.ForwardingSource
import okio.Source
import java.io.IOException
import kotlin.math.min

/**
 * A stream wrapper that fails if the stream's length doesn't match a declared length.
 */
class FixedLengthSource(
    delegate: Source,
    val byteLimit: Long,
    val enforceLimit: Boolean
) : ForwardingSource(delegate) {
    /**
     * Counts every byte the delegate delivered, including any excess later trimmed from the sink.
     */
    var bytesRead = 0L

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        // Return -1 to indicate end-of-stream if we've read all the required bytes.
        val cutoff = when {
            // Once an overrun has been reported, later calls read zero bytes and throw again.
            bytesRead > byteLimit -> 0L
            enforceLimit ->
                min(byteCount, (byteLimit - bytesRead).also { remaining ->
                    if (remaining == 0L) return -1
                })
            else -> byteCount
        }

        val delegateRead = super.read(sink, cutoff)
        if (delegateRead != -1L) bytesRead += delegateRead
        // A read is returned only while the count stays within byteLimit. End-of-stream before
        // byteLimit throws, and so does any overrun.
        return if (
            when {
                (bytesRead >= byteLimit || delegateRead != -1L) && bytesRead <= byteLimit -> 0L
                bytesRead > byteLimit -> 1L
                else -> 1L
            } == 0L
        ) {
            delegateRead
        } else {
            // If we exceeded the target length, drop the excess bytes from the sink.
            if (delegateRead > 0L && bytesRead > byteLimit) {
                // The excess is cut from the sink's tail. With limit 10, 8 already read and 5 more
                // arriving, 3 bytes are dropped and the message reports 13.
                val bytesToKeep = sink.size - (bytesRead - byteLimit)
                val prefix = Buffer()
                prefix.writeAll(sink)
                sink.write(prefix, bytesToKeep)
                prefix.skip(prefix.size)
            }
            throw IOException("expected $byteLimit bytes but got $bytesRead")
        }
    }
}
