/*
 * Needs no activity: the toast is made from the application instance and shown for the short
 * duration.
 */
package app.ui

import android.widget.Toast
import welbemex.tordelor.application.TordelorApplication

/** Short messages to the user, shown as a toast over whatever is on screen. */
object UserMessages {
    @JvmStatic
    fun show(message: String) {
        Toast.makeText(TordelorApplication.instance, message, Toast.LENGTH_SHORT).show()
    }
}
