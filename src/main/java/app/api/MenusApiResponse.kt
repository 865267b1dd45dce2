/*
 * Parses the menus JSON into optional user and navigation menu models. Each one is read from its
 * own top-level object, so either can come back null while the other is present. The text, bool
 * and opt helpers read named fields from whichever node is the current receiver or argument.
 */
package app.api

import app.json.JsonUtils
import app.json.bool
import app.json.opt
import app.json.text
import com.fasterxml.jackson.databind.JsonNode

data class MenusApiResponse(
    val userMenuApiResponse: UserMenuResponse?,
    val navigationMenuApiResponse: NavigationMenuApiResponse?
) {
    companion object Parser {
        fun parse(json: JsonNode): MenusApiResponse {
            // The user menu exists only when "user" is an object with at least one parsed section.
            // An empty or missing sections array gives a null user menu, not an empty one.
            val userMenu = json["user"]
                ?.takeIf(JsonUtils::isObject)
                ?.run {
                    val sections = this["sections"]
                        ?.map(MenuSection.Parser::parse)
                        .orEmpty()
                        .takeIf(List<*>::isNotEmpty)
                    sections?.let {
                        UserMenuResponse(
                            title = text("title").orEmpty(),
                            iconUrl = text("image"),
                            menuSections = it,
                            openLabel = text("titleOpen"),
                            closeLabel = text("titleClose"),
                            isShowUnreadMessageCountBadges = bool("showUnreadMessageCountBadges")
                        )
                    }
                }

            // Unlike the user menu, the navigation menu needs only "navigation" to be an object.
            // Its sections may be empty, and a missing title becomes an empty string.
            val navigationMenu =
                json["navigation"]?.takeIf(JsonUtils::isObject)?.takeIf(JsonUtils::isObject)
                    ?.let { navigation ->
                        NavigationMenuApiResponse(
                            title = navigation.text("title").orEmpty(),
                            iconUrl = navigation.text("image"),
                            menuSections = navigation["sections"]?.map(MenuSection.Parser::parse).orEmpty(),
                            searchInput = navigation["siteSearchForm"]
                                ?.takeIf { it.isNull.not() }
                                ?.run {
                                    // A search input is built from any non-null siteSearchForm
                                    // node, even when its three fields are absent and read as
                                    // null.
                                    SearchInput(
                                        actionURL = text("actionURL"),
                                        textInputName = text("textInputName"),
                                        textInputPlaceholder = text("textInputPlaceholder")
                                    )
                                },
                            menuFooter = navigation["footer"]
                                ?.run {
                                    // The footer is dropped only when siteText and html are both
                                    // null or blank. If either has text it is kept, and height is
                                    // null when the field is absent.
                                    MenuFooter(
                                        html = text("html"),
                                        siteText = text("siteText"),
                                        siteTextUrl = text("siteTextURL"),
                                        height = opt("height")?.asInt()
                                    )
                                        // If text is blank, don't include footer
                                        .takeUnless { it.siteText.isNullOrBlank() && it.html.isNullOrBlank() }
                                },
                            openLabel = navigation.text("titleOpen"),
                            closeLabel = navigation.text("titleClose")
                        )
                    }

            return MenusApiResponse(
                userMenuApiResponse = userMenu,
                navigationMenuApiResponse = navigationMenu
            )
        }
    }
}
