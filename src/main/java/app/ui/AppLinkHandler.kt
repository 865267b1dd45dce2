/*
 * Opens links outside the app through an ACTION_VIEW intent.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import logging.Log2

object AppLinkHandler {
    /** Opens the URL in whichever app outside this one takes it; a URL that no app takes is logged. */
    @JvmStatic
    fun open(context: Context, url: String) {
        try {
            // NEW_TASK lets the start work from a context that is not an activity, such as the
            // application; exceptions other than ActivityNotFoundException are not caught.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (x: ActivityNotFoundException) {
            Log2.logger.error(x, "Unable to open link")
        }
    }
}
