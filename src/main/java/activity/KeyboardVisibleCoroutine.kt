/*
 * Turns each global layout pass of a view into a keyboard visibility flag sent through a producer
 * scope. Every pass launches a child coroutine that reads the root window insets and sends whether
 * the IME is visible.
 */
package activity

import android.view.View
import android.view.ViewTreeObserver

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch

class KeyboardVisibleCoroutine(
    private val view: View,
) {
    suspend operator fun invoke(producerScope: ProducerScope<Boolean>) {
        // Reports the keyboard visibility after every layout pass of the view tree
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            producerScope.launch {
                KeyboardVisibleCoroutine.KeyboardVisibilityListenerCoroutine(
                    producerScope,
                    view,
                )()
            }
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(listener)

        // Suspends until the channel closes or the producer is cancelled, then unregisters the
        // listener so the view no longer holds it.
        producerScope.awaitClose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    private class KeyboardVisibilityListenerCoroutine(
        private val producerScope: SendChannel<Boolean>,
        private val view: View
    ) {
        suspend operator fun invoke() {
            val windowInsets = ViewCompat.getRootWindowInsets(view)
            // Missing insets count as a hidden keyboard.
            val isKeyboardVisible = windowInsets != null && windowInsets.isVisible(WindowInsetsCompat.Type.ime())
            producerScope.send(isKeyboardVisible)
        }
    }
}
