/*
 * Holds site configuration read from an answer: a theme, an optional top bar image, navigation
 * links by key and two display flags, with a toString listing every field.
 */
package app.api

import app.navigation.NavigationGroupLink
import app.theme.ScreenState

data class SiteConfigApiResponse(
    val siteTheme: ScreenState,
    val topNavBarImageUrl: String?,
    val navigationGroupLinks: Map<String, NavigationGroupLink?>,
    val siteHomeHasTopNavBar: Boolean,
    val showTestTargetIndicator: Boolean,
) {
    override fun toString(): String {
        return "SiteConfigApiResponse(siteTheme=$siteTheme, topNavBarImageUrl=$topNavBarImageUrl, navigationGroupLinks=$navigationGroupLinks, siteHomeHasTopNavBar=$siteHomeHasTopNavBar, showTestTargetIndicator=$showTestTargetIndicator)"
    }
}
