package app.dependencies

import kotlinx.coroutines.delay
import status.ProgressState
import kotlinx.coroutines.channels.SendChannel

class DelayedEmitCoroutine(private val channel: SendChannel<ProgressState>) :
    suspend (ProgressState) -> Unit {
    // Waits a second before forwarding the state to the channel.
    override suspend fun invoke(value: ProgressState) {
        // The one-second wait suspends the caller, so a caller sending states in sequence sees
        // them spaced at least one second apart.
        delay(1000)
        // send suspends while the channel is full and throws if it is closed.
        channel.send(value)
        return
    }
}
