/*
 * Turns a footer link into a menu click: as a function of ParsedUrl, it runs MenuCallback first,
 * then passes the presenter a link.
 */
package toolbar.usermenu

import android.widget.PopupWindow
import app.api.MenuLink
import link.ParsedUrl

/** Opens the footer's link: dismisses the popup and hands the link on like a menu link's. */
class ItemSelectHandler(
    private val presenter: UserMenuPresenter,
    private val popupWindow: PopupWindow
) : (ParsedUrl) -> Unit {
    override fun invoke(target: ParsedUrl) {
        MenuCallback(0, presenter, popupWindow).invoke()
        // Of the link's fields, only the URL carries data.
        presenter.onItemClick(MenuLink(null, null, null, target.rawUrl, null, null))
    }
}
