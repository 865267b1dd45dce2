package app.util

import android.app.Activity
import android.content.res.Configuration

/** Whether the activity shows the night theme. */
fun isDarkMode(activity: Activity): Boolean =
    (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
