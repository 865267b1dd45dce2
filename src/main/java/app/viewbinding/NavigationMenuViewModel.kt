/*
 * Turns the site's menu response and theme into LiveData for the drawer. The response is split
 * into header, sections and footer; those parts and the theme are merged into one ordered row
 * list. Whether there is a menu, and whether the drawer is open, decide the toolbar's navigation
 * action. The flows are collected only while their LiveData is observed, and the mediators follow
 * their sources only while they are observed themselves. Clicks on link rows and on the footer all
 * end in linkAction.
 */
package app.viewbinding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.api.MenuFooter
import app.api.MenuLink
import app.api.MenuSection
import app.api.NavigationMenuApiResponse
import app.api.SearchInput
import app.navigation.NavigationLink
import app.theme.NavigationMenu
import app.toolbar.ToolbarNavigationAction
import app.toolbar.CloseDrawerNavigationAction
import app.toolbar.OpenDrawerNavigationAction
import kotlinx.coroutines.flow.Flow
import toolbar.usermenu.SectionHeadingViewModel

/**
 * The side navigation menu (drawer). [navigationState] is the site's navigation menu (null: the
 * site has none), [navigationMenu] its theme; a click on a link goes to [linkAction].
 * [isLoading] holds whether the drawer is open, [navigationTitle] whether the menu shows at all.
 */
class NavigationMenuViewModel(
    navigationState: Flow<NavigationMenuApiResponse?>,
    navigationMenu: Flow<NavigationMenu?>,
    private val linkAction: (NavigationLink) -> Unit,
) : ViewModel() {

    /**
     * The three parts below all map this one LiveData, so they share a single collection of the
     * response flow.
     */
    private val navigation: LiveData<NavigationMenuApiResponse?> = navigationState.asLiveData()

    /** Whether the drawer is open. */
    @JvmField
    val isLoading = MutableLiveData(false)
    /** Whether the site has a navigation menu, so that the drawer can be opened. */
    val navigationTitle: LiveData<Boolean> = navigation.map { it != null }

    @JvmField
    val navigationMenuData: LiveData<NavigationMenu?> = navigationMenu.asLiveData()
    /**
     * Another name for navigationMenuData, not a separate source.
     */
    val themeState: LiveData<NavigationMenu?> get() = navigationMenuData
    @JvmField
    val navigationHeader: LiveData<SearchInput?> = navigation.map { it?.searchInput }
    @JvmField
    val navigationBanner: LiveData<List<MenuSection>> = navigation.map { it?.menuSections.orEmpty() }
    @JvmField
    val navigationFooter: LiveData<MenuFooter?> = navigation.map { it?.menuFooter }

    /** The menu's rows in the order they show: search, each section's heading and links, footer. */
    val menuSections = MediatorLiveData<List<Any>>()

    /** The toolbar's navigation action: none (null) without a menu, else open or close the drawer. */
    val menuState = MediatorLiveData<ToolbarNavigationAction?>()

    init {
        val menuChange = NavigationMenuBinder(menuSections, this)
        // A theme change goes through NavigationMenuBinder; the other parts rebuild the list
        // directly.
        menuSections.addSource(navigationMenuData) { menuChange.invoke(it) }
        // Each part's change rebuilds the whole list from the current values of all four sources,
        // so the rows always reflect every part's latest value.
        menuSections.addSource(navigationBanner) { rebuildMenuSections() }
        menuSections.addSource(navigationHeader) { rebuildMenuSections() }
        menuSections.addSource(navigationFooter) { rebuildMenuSections() }
        val titleChange = VisibilityUpdater(menuState, this)
        menuState.addSource(navigationTitle) { titleChange.invoke(it) }
        val openChange = ReverseVisibilityUpdater(menuState, this)
        menuState.addSource(isLoading) { openChange.invoke(it) }
    }

    private fun rebuildMenuSections() {
        menuSections.value = buildMenuSections(
            navigationMenuData.value, navigationHeader.value, navigationBanner.value, navigationFooter.value
        )
    }

    /** Nothing shows until the theme is known. A click on a link row or the footer's link goes to [onLinkClick]. */
    fun buildMenuSections(
        menu: NavigationMenu?,
        header: SearchInput?,
        sections: List<*>?,
        footer: MenuFooter?,
    ): List<Any> {
        // Without a theme there are no rows at all, even when a header, sections or footer are
        // known.
        if (menu == null) return emptyList()
        // Elements that are not MenuSection are dropped. Example: a header, two sections with one
        // and two links, and a footer give seven rows: search, heading, link, heading, link, link,
        // footer.
        val rows = sections.orEmpty().filterIsInstance<MenuSection>().flatMap { section ->
            listOf(SectionHeadingViewModel(section.title, null)) +
                section.links.map { link -> MenuLinkViewModel(link, menu) { onLinkClick(link) } }
        }
        // The footer takes the menu's background, primary and text colours. A click on it puts the
        // footer's siteText and the target's text into a MenuLink for onLinkClick.
        val footerRow = footer?.let {
            MenuFooterViewModel(ThemedMenuFooter(it, FooterTheme(menu.backgroundColor, menu.primaryColor, menu.textColor))) { target ->
                onLinkClick(MenuLink(null, it.siteText, null, target.asString(), null, null))
            }
        }
        return listOfNotNull(header?.let { SearchViewModel(it, menu, null) }) + rows + listOfNotNull(footerRow)
    }

    /**
     * Hiding the navigation wins over the open state: without navigation the result is null
     * whether the drawer is open or not.
     */
    fun createMenuState(showNavigation: Boolean, isOpen: Boolean): ToolbarNavigationAction? = when {
        !showNavigation -> null
        // Each action sets isLoading, which feeds back into menuState through its source in init.
        // As LiveData.setValue, it must run on the main thread.
        isOpen -> CloseDrawerNavigationAction { isLoading.value = false; Unit }
        else -> OpenDrawerNavigationAction { isLoading.value = true; Unit }
    }

    fun onLinkClick(link: NavigationLink) {
        linkAction(link)
    }
}
