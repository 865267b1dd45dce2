/*
 * Model types for menu content. Parser objects build sections and links from Jackson nodes; a
 * section maps each element under "links" through MenuLink.Parser. SearchInput and MenuFooter are
 * plain holders with no parser.
 */
package app.api

import app.json.text
import com.fasterxml.jackson.databind.JsonNode

/**
 * One section of a menu: an optional heading and its links, in the order the menus API lists them.
 */
data class MenuSection(
    val title: String?,
    val links: List<MenuLink>,
) {
    object Parser {
        /**
         * A missing "links" field gives an empty list rather than null.
         */
        fun parse(json: JsonNode): MenuSection = MenuSection(
            title = json.text("title"),
            links = json["links"]?.map(MenuLink.Parser::parse).orEmpty(),
        )
    }
}

/**
 * One entry of a menu section.
 */
data class MenuLink(
    val key: String?,
    val title: String?,
    val subtitle: String?,
    val url: String?,
    val iconUrl: String?,
    val iconDescription: String?,
) {
    object Parser {
        /**
         * The icon comes from the JSON fields "image" and "imageDescription".
         */
        fun parse(json: JsonNode): MenuLink = MenuLink(
            key = json.text("key"),
            title = json.text("title"),
            subtitle = json.text("subtitle"),
            url = json.text("url"),
            iconUrl = json.text("image"),
            iconDescription = json.text("imageDescription"),
        )
    }
}

/** The site search form of the navigation menu. */
data class SearchInput(
    val actionURL: String?,
    val textInputName: String?,
    val textInputPlaceholder: String?,
)

/** The footer of the navigation menu; [height] is in dp when the site sets one. */
data class MenuFooter(
    val html: String?,
    val siteText: String?,
    val siteTextUrl: String?,
    val height: Int?,
)

/**
 * Both names refer to the same type.
 */
typealias UserMenuResponse = UserMenuApiResponse
