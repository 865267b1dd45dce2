package com.quadarix.mapbox.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Thread saftey in platformwrapper
 */
class DispatchQueue(dispatcher: CoroutineDispatcher = Dispatchers.Default) {

    /**
     * An unlimited channel buffers every block until the worker is ready to receive it.
     */
    private val queue = Channel<suspend () -> Unit>(Channel.UNLIMITED)

    // Runs the queued blocks one after another; the channel is cancelled once the loop ends
    private val worker = CoroutineScope(dispatcher).launch {
        queue.consumeEach { item ->
            item()
        }
    }

    fun add(block: suspend () -> Unit) = runBlocking {
        // trySend never suspends, so add returns at once whether or not the block was taken.
        queue.trySend(block).getOrNull()
    }

    fun stop() {
        // Cancelling the worker ends consumeEach, which then cancels the channel.
        worker.cancel()
    }
}
