/*
 * Wraps startActivityForResult, so the result comes back to the given activity's onActivityResult
 * under requestCode.
 */
package content.requesthandler.renvitro

import android.app.Activity
import android.content.Intent

/** Starts a plugin's screen from the current activity, with a request code for its result. */
object ActivityLauncher {
    fun start(activity: Activity, intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }
}
