/*
 * Builds a cold flow per collection. Each collector registers its own layout and attach listeners
 * on the view and removes them when its collection ends.
 */
package app.view

import android.view.View
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** Watches whether [view] is shown on screen. */
class ViewParent(private val view: View) {
    /** Whether the view is hidden (not shown), now and after each attach, detach or layout change. */
    fun getVisibilityState(): Flow<Boolean> = callbackFlow {
        // Any layout pass may change isShown, so each pass reads it again; repeated values are
        // dropped by distinctUntilChanged.
        val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> trySend(!view.isShown) }
        val attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                trySend(!view.isShown)
            }

            override fun onViewDetachedFromWindow(v: View) {
                // A detached view is reported hidden without reading isShown.
                trySend(true)
            }
        }
        view.addOnLayoutChangeListener(layoutListener)
        view.addOnAttachStateChangeListener(attachListener)
        // The current state is sent only after both listeners are added, so a change in between is
        // not missed.
        trySend(!view.isShown)
        awaitClose {
            view.removeOnLayoutChangeListener(layoutListener)
            view.removeOnAttachStateChangeListener(attachListener)
        }
    }.distinctUntilChanged()
}
