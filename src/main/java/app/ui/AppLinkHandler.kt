package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

object AppLinkHandler {
    /** Opens the URL in whichever app outside this one takes it. */
    @JvmStatic
    fun open(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
