/*
 * Checks how NavigationMenuViewModel turns a site's menu response into drawer rows and a toolbar
 * action. With no response, the action is null. Once a response arrives, the rows are the search
 * box, the section heading, the link and the footer, in that order, and the action opens the
 * drawer. Invoking the open action sets isLoading to true and swaps in a close action; invoking
 * that sets isLoading back to false.
 */
package app.viewbinding

import android.os.Looper
import app.api.MenuFooter
import app.api.MenuLink
import app.api.MenuSection
import app.api.NavigationMenuApiResponse
import app.api.SearchInput
import app.theme.NavigationMenu
import app.toolbar.CloseDrawerNavigationAction
import app.toolbar.OpenDrawerNavigationAction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import toolbar.usermenu.SectionHeadingViewModel

@RunWith(RobolectricTestRunner::class)
class NavigationMenuStateTest {
    private val link = MenuLink("k", "Home", null, "https://example.org/", null, null)
    private val section = MenuSection("Main", listOf(link))
    private val search = SearchInput("https://example.org/search", "q", "Search")
    private val footer = MenuFooter("<b>f</b>", null, null, null)
    private val theme = NavigationMenu(1, 2, 3, 4, 14f, 5, 6, 12f, MenuIcon(null, 7), MenuIcon(null, 8))

    @Test
    fun toolbarActionOpensAndClosesTheDrawerOnlyWhenTheSiteHasAMenu() {
        // Starts at null, meaning no menu, and lets the test send the response later.
        val site = MutableStateFlow<NavigationMenuApiResponse?>(null)
        val viewModel = NavigationMenuViewModel(site, flowOf(theme)) { }
        // Observing both keeps them active, so their values are filled from the flows as the test
        // changes them.
        viewModel.menuState.observeForever { }
        viewModel.menuSections.observeForever { }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(viewModel.menuState.value)

        site.value = NavigationMenuApiResponse("Menu", null, listOf(section), search, footer, null, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The row classes are compared in order: search first, then the section heading, its link,
        // and the footer last.
        assertEquals(
            listOf(SearchViewModel::class, SectionHeadingViewModel::class, MenuLinkViewModel::class, MenuFooterViewModel::class),
            viewModel.menuSections.value!!.map { it::class },
        )
        val open = viewModel.menuState.value
        assertTrue(open is OpenDrawerNavigationAction)
        // menuState is read again after each invocation, because invoking the action replaces it
        // with the opposite one.
        open!!.onClick.invoke()
        assertEquals(true, viewModel.isLoading.value)
        val close = viewModel.menuState.value
        assertTrue(close is CloseDrawerNavigationAction)
        close!!.onClick.invoke()
        assertEquals(false, viewModel.isLoading.value)
    }
}
