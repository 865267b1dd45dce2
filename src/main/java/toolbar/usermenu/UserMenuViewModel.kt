/*
 * Flattens the menu response into one list of row view models, built once at construction;
 * UserMenuViewModelBinder lists them in this order.
 */
package toolbar.usermenu

import androidx.lifecycle.ViewModel
import app.action.ClickAction
import app.api.MenuLink
import app.api.UserMenuResponse
import app.map.style.ThemeColors
import app.viewbinding.MenuFooterViewModel
import resources.ResourceProvider

/**
 * The popup's rows: each section's heading, then its links (a divider under each but the last),
 * then the footer. A link's click dismisses the popup and hands the link to [onItemClick].
 */
class UserMenuViewModel(
    resourceProvider: ResourceProvider,
    response: UserMenuResponse,
    colors: ThemeColors,
    val isDarkMode: Boolean,
    onItemClick: (MenuLink) -> Unit,
    dismiss: () -> Unit,
    footer: MenuFooterViewModel?
) : ViewModel() {
    val rows: List<ViewModel> = buildList {
        response.menuSections.forEach { section ->
            add(SectionHeadingViewModel(section.title, colors))
            section.links.forEachIndexed { index, link ->
                val onClick = ClickAction {
                    // The popup is dismissed before the link is handed on.
                    dismiss()
                    onItemClick(link)
                }
                // The divider flag: with three links, indices 0 and 1 get one and index 2 does
                // not; a single link gets none.
                add(UserMenuItemViewModel(link, colors, index < section.links.lastIndex, onClick))
            }
        }
        // A null footer adds no row.
        footer?.let(::add)
    }
}
