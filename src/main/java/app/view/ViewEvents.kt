/*
 * Turns insets dispatches into a flow, and holds the listener only while the flow is collected.
 */
package app.view

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The system bars' insets of the view, on each insets dispatch to it. */
fun View.viewEvents(): Flow<Insets> = callbackFlow {
    ViewCompat.setOnApplyWindowInsetsListener(this@viewEvents) { view, insets ->
        trySend(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
        // Passing the insets on to the view's default handling keeps its own inset processing.
        ViewCompat.onApplyWindowInsets(view, insets)
    }
    // Asks for a fresh dispatch, so the current insets arrive without waiting for a change.
    ViewCompat.requestApplyInsets(this@viewEvents)
    // A view holds one such listener, so clearing it here also removes any other set on the view.
    awaitClose { ViewCompat.setOnApplyWindowInsetsListener(this@viewEvents, null) }
}
