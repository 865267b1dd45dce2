package app.viewbinding

import androidx.lifecycle.ViewModel
import app.api.MenuLink
import app.theme.NavigationMenu

class MenuLinkViewModel(val menuLink: MenuLink, val theme: NavigationMenu, val listener: MenuLinkListener) : ViewModel() {
    
    private val lazyIcon = lazy { learnIcon(menuLink.icon, theme.hintColor) }
    val label = menuLink.label
    val title = menuLink.title
    val subtitle = menuLink.subtitle
    /**
     * Null when the link has no url; otherwise the url is parsed and re-serialised.
     */
    fun resolveUrl(): String? = menuLink.url?.let { UrlParser.urlString(it) }?.asString()
}
