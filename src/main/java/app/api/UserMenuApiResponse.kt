/*
 * User menu data: a required title and sections, plus an optional icon, labels and unread-badge
 * flag.
 */
package app.api

data class UserMenuApiResponse(
    val title: String,
    val iconUrl: String?,
    val menuSections: List<MenuSection>,
    val openLabel: String?,
    val closeLabel: String?,
    val isShowUnreadMessageCountBadges: Boolean?
)
