/*
 * Maps site config JSON text to SiteConfigApiResponse in one pass. Every nested lookup is
 * null-safe, so a body without "response" still yields zero colours, null sections, a fallback
 * drawer theme, empty links and default flags. Colours pass through colorOrNull, which turns a
 * parse failure into null, and then through color, which turns null into 0.
 */
package app.api

import app.theme.NavigationMenu
import app.viewbinding.MenuIcon
import android.graphics.Color
import app.browser.ControlState
import app.json.bool
import app.json.opt
import app.json.parseJson
import app.json.text
import app.navigation.NavigationGroupLink
import app.theme.ScreenState
import app.theme.ThemeInfo
import com.fasterxml.jackson.databind.JsonNode
import link.ParsedUrl
import theme.BottomNavigation

/**
 * Parses the site_config endpoint's body: its "response" holds the site theme (the screen's
 * background colour, the top bar's colours and style name, the bottom navigation's colours and the
 * in-app browser bar's background, button theme and four button tints), the
 * top bar image, the navigation groups' links (a key with a null link is kept) and two flags.
 * Colours are "#RRGGBB" strings; an absent or unreadable colour is 0 (in the bottom navigation null,
 * which keeps the default).
 */
object SiteConfigResponseMapper : (String) -> SiteConfigApiResponse {
    override fun invoke(body: String): SiteConfigApiResponse {
        // Each lookup yields a nullable node, so a missing level makes everything under it null.
        val response = parseJson(body).opt("response")
        val theme = response?.opt("siteTheme")
        val topBar = theme?.opt("topBar")
        val tabs = theme?.opt("bottomNavigation")
        // A JSON null keeps its key with a null link; for example {"menu": null} maps menu to
        // null. Any other value becomes a NavigationGroupLink of its text.
        val links = response?.opt("navigationGroupLinks")?.fields()?.asSequence()
            ?.associate { (id, url) -> id to url.takeUnless { it.isNull }?.let { NavigationGroupLink(ParsedUrl(it.asText())) } }
        // siteHomeHasTopNavBar falls back to true and showTestTargetIndicator to false whenever
        // the response or the flag gives null.
        return SiteConfigApiResponse(
            siteTheme = ScreenState(
                color(theme, "backgroundColor"),
                tabs?.let {
                    // Built only when bottomNavigation exists; each of its colours is then
                    // nullable on its own.
                    BottomNavigation(colorOrNull(it, "backgroundColor"), colorOrNull(it, "normalColor"), colorOrNull(it, "selectedColor"),
                        colorOrNull(it, "badgeBackgroundColor"), colorOrNull(it, "badgeTextColor"))
                },
                topBar?.let { ThemeInfo(color(it, "backgroundColor"), color(it, "textColor"), it.text("style")) },
                drawerTheme(color(theme, "backgroundColor"), color(topBar, "backgroundColor")),
                theme?.opt("browserControl")?.let {
                    // Built only when browserControl exists; an absent theme string gives null,
                    // and an absent tint gives 0.
                    ControlState(color(it, "backgroundColor"), it.text("theme"), color(it, "backTint"), color(it, "forwardTint"),
                        color(it, "reloadTint"), color(it, "closeTint"))
                },
            ),
            topNavBarImageUrl = response?.text("topNavBarImageURL"),
            navigationGroupLinks = links.orEmpty(),
            siteHomeHasTopNavBar = response?.bool("siteHomeHasTopNavBar") ?: true,
            showTestTargetIndicator = response?.bool("showTestTargetIndicator") ?: false,
        )
    }

    /**
     * The drawer's theme: the site's background with dark text, links in the top bar's colour. No
     * file shows a drawer theme in the site config, so this is the plainest readable one.
     */
    private fun drawerTheme(background: Int, primary: Int): NavigationMenu {
        val text = 0xFF212121.toInt()
        val secondary = 0xFF757575.toInt()
        // A 0 colour counts as unset. A background of 0 falls back to white, and a primary of 0
        // falls back to the text colour for links and the second icon. "#00000000" parses to 0, so
        // it also counts as unset.
        return NavigationMenu(
            background.takeIf { it != 0 } ?: Color.WHITE, text, secondary, primary.takeIf { it != 0 } ?: text, 16f,
            0x1F000000, secondary, 14f, MenuIcon(null, text), MenuIcon(null, primary.takeIf { it != 0 } ?: text),
        )
    }

    /**
     * A missing key or unreadable text, such as "#12", gives 0.
     */
    private fun color(node: JsonNode?, key: String): Int = colorOrNull(node, key) ?: 0

    /**
     * runCatching absorbs the IllegalArgumentException that Color.parseColor throws for text it
     * cannot read.
     */
    private fun colorOrNull(node: JsonNode?, key: String): Int? =
        node?.text(key)?.let { runCatching { Color.parseColor(it) }.getOrNull() }
}
