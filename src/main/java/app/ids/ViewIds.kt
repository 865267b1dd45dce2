package app.ids

import app.R

/** Ids of the views that the content pipeline looks up in the current activity. */
object ViewIds {
    /** The screen's container of a page's full-screen view (a playing video). */
    val screen_view_model_custom_view: Int get() = R.id.screen_view_model_custom_view
}
