package app.viewbinding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.api.MenuFooter
import app.api.MenuSection
import app.api.NavigationMenuApiResponse
import app.api.SearchInput
import app.navigation.NavigationLink
import app.theme.NavigationMenu
import app.toolbar.ToolbarProviderBase
import app.toolbar.ToolbarProviderFourth
import app.toolbar.ToolbarProviderSecond
import kotlinx.coroutines.flow.Flow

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

    private val navigation: LiveData<NavigationMenuApiResponse?> = navigationState.asLiveData()

    /** Whether the drawer is open. */
    @JvmField
    val isLoading = MutableLiveData(false)
    /** Whether the site has a navigation menu, so that the drawer can be opened. */
    val navigationTitle: LiveData<Boolean> = navigation.map { it != null }

    @JvmField
    val navigationMenuData: LiveData<NavigationMenu?> = navigationMenu.asLiveData()
    val themeState: LiveData<NavigationMenu?> get() = navigationMenuData
    @JvmField
    val navigationHeader: LiveData<SearchInput?> = navigation.map { it?.searchInput }
    @JvmField
    val navigationBanner: LiveData<List<MenuSection>> = navigation.map { it?.menuSections.orEmpty() }
    @JvmField
    val navigationFooter: LiveData<MenuFooter?> = navigation.map { it?.menuFooter }

    /** The menu's entries in the order they show: search, sections, footer. */
    val menuSections = MediatorLiveData<List<Any>>()

    /** The toolbar's navigation action: none (null) without a menu, else open or close the drawer. */
    val menuState = MediatorLiveData<ToolbarProviderBase?>()

    init {
        val menuChange = NavigationMenuBinder(menuSections, this)
        menuSections.addSource(navigationMenuData) { menuChange.invoke(it) }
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

    /** Nothing shows until the theme is known. */
    fun buildMenuSections(
        menu: NavigationMenu?,
        header: SearchInput?,
        sections: List<*>?,
        footer: MenuFooter?,
    ): List<Any> {
        if (menu == null) return emptyList()
        return listOfNotNull(header) + sections.orEmpty().filterNotNull() + listOfNotNull(footer)
    }

    fun createMenuState(showNavigation: Boolean, isOpen: Boolean): ToolbarProviderBase? = when {
        !showNavigation -> null
        isOpen -> ToolbarProviderFourth { isLoading.value = false; Unit }
        else -> ToolbarProviderSecond { isLoading.value = true; Unit }
    }

    fun onLinkClick(link: NavigationLink) {
        linkAction(link)
    }
}
