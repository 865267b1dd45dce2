/*
 * One tab's id, title, root URL and icons, all optional.
 */
package app.api

data class TabInfo(
    val id: String?,
    val title: String?,
    val rootUrl: String?,
    val iconName: String?,
    val navBarImage: String?
)
