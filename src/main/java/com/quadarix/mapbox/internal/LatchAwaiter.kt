/*
 * Blocks the calling thread until the wrapped latch reaches zero.
 */
package com.quadarix.mapbox.internal

import java.util.concurrent.CountDownLatch

internal class LatchAwaiter(private val latch: CountDownLatch) {
    fun awaitLatch() {
        latch.await()
    }
}
