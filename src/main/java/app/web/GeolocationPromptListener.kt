/*
 * Handles a click on a geolocation prompt dialog by dismissing the dialog and, if the activity is
 * still live, answering the origin's request.
 */
package app.web

import android.content.DialogInterface
import android.webkit.GeolocationPermissions
import androidx.appcompat.app.AppCompatActivity

class GeolocationPromptListener(
    private val activity: AppCompatActivity,
    private val callback: GeolocationPermissions.Callback?,
    private val origin: String,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (!activity.isFinishing) {
            // Denies access and does not retain the decision.
            callback!!.invoke(origin, false, false)
        }
    }
}
