/*
 * Immutable navigation menu response: title and sections are required, and the icon, search,
 * footer and labels may be absent.
 */
package app.api

data class NavigationMenuApiResponse(
    val title: String,
    val iconUrl: String?,
    val menuSections: List<MenuSection>,
    val searchInput: SearchInput?,
    val menuFooter: MenuFooter?,
    val openLabel: String?,
    val closeLabel: String?
)
