/*
 * Static, Java-callable wrapper around startActivityForResult; the result reaches the given
 * activity's onActivityResult.
 */
package navigation

import android.app.Activity
import android.content.Intent

/** Starts a screen whose result comes back to the starting activity under the request code. */
object ActivityStarter {
    @JvmStatic
    fun startForResult(activity: Activity, intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }
}
