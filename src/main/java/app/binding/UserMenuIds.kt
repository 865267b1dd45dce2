/*
 * Exposes R resource ids as @JvmField constants, grouped by kind, for Java callers.
 */
package app.binding

import app.R

/** Resource ids of the user menu popup, under the names the presenter uses. */
object LayoutIds {
    @JvmField val user_menu_view_model = R.layout.user_menu_view_model
}

object DimenIds {
    @JvmField val user_menu_width = R.dimen.user_menu_width
}

object ViewIds {
    @JvmField val anchor = R.id.anchor
}
