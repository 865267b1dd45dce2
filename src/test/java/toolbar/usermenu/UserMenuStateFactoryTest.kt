/*
 * Checks UserMenuStateFactory.create on a fixed response under different site configs. The user
 * icon follows the theme's style name: DARK gives menu_user_dark, while light or no site config at
 * all gives menu_user. The response's icon URL, its open label and the badge passed in are carried
 * into the state.
 */
package toolbar.usermenu

import android.graphics.Color
import app.R
import app.api.SiteConfigApiResponse
import app.api.UserMenuApiResponse
import app.dependencies.KoinStartHandler
import app.theme.ScreenState
import app.theme.ThemeInfo
import bottomnavigation.BottomTabBadge
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import resources.ResourceProvider

@RunWith(RobolectricTestRunner::class)
class UserMenuStateFactoryTest {
    /**
     * Its activity supplier throws, so create must never ask for an activity.
     */
    private val presenter = UserMenuPresenter(
        MainScope(), ResourceProvider(RuntimeEnvironment.getApplication().resources), { error("no activity") }, {}, { null },
        object : KoinStartHandler {}, {}
    )
    private val response = UserMenuApiResponse("Me", "https://example.org/me.png", emptyList(), "Open my menu", null, null)

    /**
     * Only the style name varies between configs.
     */
    private fun siteConfig(styleName: String) = SiteConfigApiResponse(
        ScreenState(Color.WHITE, null, ThemeInfo(Color.BLACK, Color.WHITE, styleName)), null, emptyMap(), true, false
    )

    @Test
    fun aDarkSiteThemeGivesTheDarkUserIconAndTheOpenLabelTitlesTheToolbarItem() {
        val state = UserMenuStateFactory.create(response, null, siteConfig("DARK"), presenter, BottomTabBadge.Count(2))

        assertEquals(R.drawable.menu_user_dark, state.header.iconResId)
        assertEquals("https://example.org/me.png", state.header.iconUrl)
        // The response's open label, not its name, becomes the toolbar item's title.
        assertEquals("Open my menu", state.title)
        assertEquals(BottomTabBadge.Count(2), state.badgeConfiguration)
    }

    @Test
    fun aLightSiteThemeOrNoSiteConfigGivesTheLightUserIcon() {
        assertEquals(R.drawable.menu_user, UserMenuStateFactory.create(response, null, siteConfig("light"), presenter, BottomTabBadge.None).header.iconResId)
        // A null site config falls back to the light icon.
        assertEquals(R.drawable.menu_user, UserMenuStateFactory.create(response, null, null, presenter, BottomTabBadge.None).header.iconResId)
    }
}
