/*
 * Starts the Python map data server from stubs/map-data-server on a free port and resets the SDK's
 * static threads. It waits until the port accepts connections, then writes the server's address
 * into the app's default shared preferences as quadarix_gateway. close stops the process, and
 * idleUntil polls a value while driving Robolectric's main looper.
 */
package com.welbemex.mapspeople.map

import android.os.Looper
import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

/** The map's data stand-in (stubs/map-data-server) on a free port, set as the app's gateway. */
class MapDataServer : AutoCloseable {
    /**
     * Binding port 0 lets the OS choose a free port; the socket is closed at once and only its
     * number is kept.
     */
    private val port = ServerSocket(0).use { it.localPort }
    /**
     * Error output is merged into standard output, and all of it is discarded.
     */
    private val process = ProcessBuilder("python3", File("stubs/map-data-server/server.py").absolutePath, port.toString())
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()

    init {
        // The SDK's threads are static: a render pass of an earlier test may still wait on that
        // test's main looper, so the threads start afresh.
        val threads = Class.forName("com.quadarix.core.ThreadManager")
        threads.getMethod("shutdown").apply { isAccessible = true }
            .invoke(threads.getMethod("getInstance").apply { isAccessible = true }.invoke(null))
        // Makes up to 100 connection attempts with 50 ms pauses, about five seconds in all. any
        // stops at the first success, and check throws IllegalStateException with the message
        // below if none succeeds.
        check((1..100).any { runCatching { Socket("127.0.0.1", port).close() }.isSuccess || run { Thread.sleep(50); false } }) {
            "the map data server did not start"
        }
        // commit writes synchronously, so the gateway is stored before the constructor returns.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
            .edit().putString("quadarix_gateway", "http://localhost:$port").commit()
    }

    override fun close() {
        process.destroy()
    }

    companion object {
        /** Runs the main looper, its clock too, until [value] gives something, for up to thirty seconds. */
        fun <T> idleUntil(value: () -> T?): T {
            // Each of the 300 rounds advances the looper clock by 100 ms, runs what became due,
            // then reads the value.
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                value()?.let { return it }
                // The real sleep gives the server and background threads time between looper
                // passes.
                Thread.sleep(100)
            }
            // One last read after the loop; a null still ends the test with an AssertionError.
            return value() ?: throw AssertionError("not reached after idling")
        }
    }
}
