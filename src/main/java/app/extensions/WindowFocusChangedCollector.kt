/*
 * Feeds a view's window focus changes into a producer channel and unregisters the listener when
 * the channel closes.
 */
package app.extensions

import android.view.View
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<Boolean>.windowFocusChanged(view: View) =
    WindowFocusListener(this).let {
        view.viewTreeObserver.addOnWindowFocusChangeListener(it)
        // Suspends until the channel closes, then removes the same listener it added.
        awaitClose { view.viewTreeObserver.removeOnWindowFocusChangeListener(it) }
    }
