/*
 * Builds the toolbar's user menu entry state from the menu response: a light or dark local icon, a
 * label, a remote icon URL and a click action.
 */
package toolbar.usermenu

import app.api.NavigationMenuApiResponse
import app.api.SiteConfigApiResponse
import app.api.UserMenuResponse
import bottomnavigation.BottomTabBadge
import app.location.CleanupLocationAction
import app.theme.isDarkStyle
import toolbar.UserMenuState
import app.R.drawable as DrawableIds
import content.kgourl.UrlParser

object UserMenuStateFactory {
    fun create(
        userMenuApiResponse: UserMenuResponse,
        navigationMenu: NavigationMenuApiResponse?,
        siteConfig: SiteConfigApiResponse?,
        userMenuPresenter: UserMenuPresenter,
        badgeConfiguration: BottomTabBadge
    ): UserMenuState {
        // The dark icon is used only when a site config exists and its theme is dark; a null
        // config gives the light icon.
        val iconResId = if (siteConfig != null && isDarkStyle(siteConfig.siteTheme.themeInfo)) {
            DrawableIds.menu_user_dark
        } else {
            DrawableIds.menu_user
        }

        // The title is used only when openLabel is null.
        val label = userMenuApiResponse.openLabel ?: userMenuApiResponse.title
        val iconUrl = UrlParser.parse(userMenuApiResponse.iconUrl)?.url

        // One action instance is created here, and every click reuses it through the bound invoke
        // reference.
        val onClick: () -> Unit = CleanupLocationAction(navigationMenu, userMenuPresenter, 1, userMenuApiResponse)::invoke

        return UserMenuState(
            contentDescription = label,
            header = UserMenuState.Header(iconResId, iconUrl),
            badgeConfiguration = badgeConfiguration,
            onClick = onClick
        )
    }
}
