/*
 * Uses the application instance as its context, so callers need no activity of their own.
 */
package app.ui

import android.widget.Toast
import welbemex.tordelor.application.TordelorApplication

/** Shows a short message as a toast. */
object MessageToaster {
    fun show(message: String) {
        Toast.makeText(TordelorApplication.instance, message, Toast.LENGTH_LONG).show()
    }
}
