/*
 * Checks that MenusResponseMapper maps a menus reply into navigation and user menus, using one
 * reply with a sectionless user menu and a footer whose text is blank. The user menu comes back
 * null, while the navigation menu keeps its open label, links and search input.
 */
package app.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MenusApiParsingTest {

    @Test
    fun menusResponseKeepsTheNavigationMenuAndDropsAnEmptyUserMenu() {
        // The footer's siteText is a single space, which the footer check below expects to count
        // as no text.
        val menus = MenusResponseMapper.invoke(
            """{"command": "menus", "response": {
                 "user": {"title": "Me", "sections": []},
                 "navigation": {"title": "Menu", "titleOpen": "Open",
                   "sections": [{"title": "Main", "links": [{"title": "News", "url": "/news"}]}],
                   "siteSearchForm": {"actionURL": "/search", "textInputName": "q"},
                   "footer": {"siteText": " ", "height": 40}}
               }}"""
        )

        // The user menu has a title but an empty sections list, and still maps to null.
        assertNull(menus.userMenuApiResponse)
        val navigation = menus.navigationMenuApiResponse!!
        assertEquals("Open", navigation.openLabel)
        assertEquals("/news", navigation.menuSections.single().links.single().url)
        assertEquals("q", navigation.searchInput!!.textInputName)
        // A footer without text or html is left out.
        assertNull(navigation.menuFooter)
    }
}
