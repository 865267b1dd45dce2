/*
 * Shows the message on whichever activity the lifecycle monitor holds at call time, and returns
 * the handle that removes it.
 */
package app.ui

import activity.ActivityLifecycleMonitor
import android.view.View
import app.message.TransientMessage
import com.google.android.material.snackbar.Snackbar

/** Shows a message as a snackbar on the current activity until it is dismissed. */
class SnackbarHelper(private val activityLifecycleMonitor: ActivityLifecycleMonitor) {
    data class Message(val text: String)

    fun show(message: Message): TransientMessage {
        /**
         * With no current activity no snackbar is made, and the returned dismiss does nothing.
         */
        val root = activityLifecycleMonitor.currentActivityFlow.value?.findViewById<View>(android.R.id.content)
        val snackbar = root?.let { Snackbar.make(it, message.text, Snackbar.LENGTH_INDEFINITE) }
        snackbar?.show()
        /**
         * The handle captures this call's snackbar, so it dismisses only that one.
         */
        return object : TransientMessage {
            override fun dismiss() {
                snackbar?.dismiss()
            }
        }
    }
}
