/*
 * Checks how MenuLinkRouter dispatches to its three callbacks, here login, logout and other, each
 * recorded in its own list. A normal link becomes a MENU ContentRequest for its URL, and the
 * _tordelor_login_logout key goes to the logout callback. A link whose URL does not parse reaches
 * none of them.
 */
package garlelix

import app.api.MenuLink
import content.ContentRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import toolbar.usermenu.MenuLinkRouter

@RunWith(RobolectricTestRunner::class)
class MenuLinkRouteTest {
    private val login = mutableListOf<ContentRequest>()
    private val logout = mutableListOf<ContentRequest>()
    private val other = mutableListOf<ContentRequest>()
    private val router = MenuLinkRouter({ login += it }, { logout += it }, { other += it })

    /**
     * Only key and url vary; the title and the other fields are fixed.
     */
    private fun link(key: String?, url: String?) = MenuLink(key, "t", null, url, null, null)

    @Test
    fun menuLinkIsRoutedToItsUrl() {
        router.route(link("news", "https://example.org/news"))

        val request = other.single()
        assertEquals("https://example.org/news", request.httpParams?.requestUrl)
        assertEquals(ContentRequest.Type.MENU, request.type)
    }

    @Test
    fun loginKeysGoToTheLogoutHandlerAndABadUrlNowhere() {
        router.route(link("_tordelor_login_logout", "https://example.org/logout"))
        router.route(link("news", "not a url"))

        assertEquals(1, logout.size)
        assertTrue(login.isEmpty() && other.isEmpty())
    }
}
