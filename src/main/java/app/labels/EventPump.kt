package app.labels

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

/**
 * Runs the queued suspend actions one after another on the given dispatcher.
 */
class EventPump(
    dispatcher: CoroutineDispatcher
) {
    /**
     * The channel is unbuffered, so each send suspends until the pump has taken the previous
     * action.
     */
    val events = Channel<suspend () -> Unit>()

    val job = CoroutineScope(dispatcher).launch {
        // Actions run in send order; an action that throws ends the loop and cancels the channel.
        events.consumeEach { event ->
            event.invoke()
        }
    }
}
