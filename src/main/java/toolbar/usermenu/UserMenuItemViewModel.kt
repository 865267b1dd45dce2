/*
 * Copies a MenuLink's texts, icon and description at construction, alongside the styling, divider
 * flag and click action that MenuLinkBinder reads.
 */
package toolbar.usermenu

import androidx.lifecycle.ViewModel
import app.action.ClickAction
import app.api.MenuLink
import app.map.style.ThemeColors
import content.kgourl.UrlParser

class UserMenuItemViewModel(
    menuLink: MenuLink,
    val style: ThemeColors?,
    val showDivider: Boolean,
    val icon: ClickAction?
) : ViewModel() {
    val title: String? = menuLink.title
    val subtitle: String? = menuLink.subtitle

    /**
     * Null when there is no icon URL or it parses to no url.
     */
    val imageKey: String? = menuLink.iconUrl?.let { UrlParser.parse(it)?.url }

    val contentDescription: String? = menuLink.iconDescription
}
