/*
 * trySend never blocks the UI thread that calls it; a value the channel refuses, because it is
 * full or closed, is lost.
 */
package app.extensions

import android.view.ViewTreeObserver
import kotlinx.coroutines.channels.ProducerScope

/**
 * Sends each window focus change of a view into the producer's channel.
 */
class WindowFocusListener(
    private val producer: ProducerScope<Boolean>,
) : ViewTreeObserver.OnWindowFocusChangeListener {

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        producer.trySend(hasFocus)
    }
}
