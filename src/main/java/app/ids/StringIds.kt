package app.ids

import app.R

/** Ids of the texts that the content pipeline shows. */
object StringIds {
    /** Shown when a link names a native plugin that the app does not hold. */
    val plugin_not_found_message: Int get() = R.string.plugin_not_found_message
}
