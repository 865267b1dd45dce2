package app.viewbinding

import androidx.lifecycle.ViewModel
import app.api.MenuLink
import app.theme.NavigationMenu
import content.kgourl.UrlParser
import link.ParsedUrl
import url.KgoUrlCreator

class MenuLinkViewModel(val menuLink: MenuLink, val theme: NavigationMenu, val listener: MenuLinkListener) : ViewModel() {
    
    private val lazyIcon = lazy { learnIcon(menuLink.iconUrl, theme.hintColor) }
    val label = menuLink.iconDescription
    val title = menuLink.title
    val subtitle = menuLink.subtitle
    /**
     * Null when the link has no url; otherwise the url is parsed and re-serialised.
     */
    fun resolveUrl(): String? = menuLink.url?.let { UrlParser.parse(it) }?.asString()

    /**
     * The link's target, parsed on first use (a URL without a scheme on the app's server, as the
     * drawer's action opens it); null when the url is missing or does not parse.
     */
    @JvmField
    val linkTarget: Lazy<ParsedUrl?> = lazy { UrlParser.parse(menuLink.url) ?: menuLink.url?.let(KgoUrlCreator::parse)?.takeIf { it.isValid } }

    /** A click on the row hands the link's target to the listener. */
    @JvmField
    val onOpenLink: (ParsedUrl) -> Unit = listener::onOpenLink
}
