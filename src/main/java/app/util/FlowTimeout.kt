/*
 * Collects a flow with an optional limit on silence, and turns running past that limit into a
 * callback instead of an exception.
 */
package app.util

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.timeout
import kotlin.time.Duration.Companion.milliseconds

/**
 * Collects [flow] into [onEach] until it completes, or until no item has come for [timeout] ms
 * (from the start or from the previous item): then collection stops and [onTimeout] runs. A null
 * timeout waits forever.
 */
@OptIn(FlowPreview::class)
suspend fun <T> collectWithTimeout(
    flow: Flow<T>,
    timeout: Long?,
    onEach: suspend (T) -> Unit,
    onTimeout: suspend () -> Unit,
) {
    // Without a limit the flow is collected plainly, and onTimeout can never run.
    if (timeout == null) {
        flow.collect { onEach(it) }
        return
    }
    try {
        flow.timeout(timeout.milliseconds).collect { onEach(it) }
    } catch (e: TimeoutCancellationException) {
        // Catching the timeout exception turns it into a normal return after onTimeout, so the
        // caller's coroutine carries on.
        onTimeout()
    }
}
