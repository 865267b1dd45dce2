/*
 * Runs one of three tasks chosen by kind. It either calls a Callable and stores its result in a
 * completer's future, passes a view and rect to T_2.g, or, for any other kind, hands an
 * operation's view to its state when the controller still holds that operation.
 */
package app.bridge

import android.graphics.Rect
import android.view.View

import i0.T_2
import i0.W_2

import java.util.concurrent.Callable

// Runs one of several small tasks; kind selects which one and how first and second are read.
class ViewRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Runnable {

    constructor(owner: T_2, view: View, rect: Rect) : this(1, view, rect)

    override fun run() {
        when (kind) {
            0 -> {
                val r = first as Callable<*>
                val e = second as TaskFuture.Completer
                // Exceptions from call and from storing the result both go to setException.
                try {
                    val result = r.call()
                    val future = e.future
                    // A null result is replaced with x.a_2.g before it is stored, so the stored
                    // value is never null.
                    val value = result ?: x.a_2.g
                    if (x.a_2.f.b(future, null, value)) {
                        x.a_2.d(future)
                    }
                } catch (ex: Exception) {
                    e.setException(ex)
                }
            }
            1 -> T_2.g(first as View, second as Rect)
            else -> {
                val controller = first as W_2
                val operation: W_2.b_2 = second as W_2.a_2
                // The state gets the view only while controller.b still contains the operation;
                // otherwise the task does nothing.
                if (controller.b.contains(operation)) {
                    val state = operation.a
                    val view: View = operation.c.L
                    state.a(view)
                }
            }
        }
    }
}
