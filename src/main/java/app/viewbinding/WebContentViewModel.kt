package app.viewbinding

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.launch
import link.ParsedUrl as RenviTro

class WebContentViewModel constructor(
    val link: WebViewViewModel, val content: InternalBrowserControlViewModel, val requestRenviTro: RenviTro,
    navigation: ((String) -> Unit)? = link.downloadHandler,
) : ViewModel() {
    
    // Opens in the native browser unless the link asks for an internal page
    val nativeBrowser = requestRenviTro.isWebLink() && requestRenviTro.queryParameter("_renvitro_nativebrowser") != "internal_page"

    init {
        // The browser bar's presses move through the page's history; open-in-browser leaves the app.
        link.scope.launch { InternalBrowserControlLauncher(content, link, navigation).launch() }
    }
    
    /**
     * Equality ignores content, so two models differing only in content compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        
        other as WebContentViewModel
        
        if (link != other.link) return false
        if (requestRenviTro != other.requestRenviTro) return false
        
        return true
    }
    
    override fun hashCode(): Int {
        // Hashes the link's url (its site's request url) while equals compares whole links; links
        // that are equal must share a url for hashing to stay consistent.
        var result = link.siteConfig.requestUrl.hashCode()
        result = 31 * result + requestRenviTro.hashCode()
        return result
    }
}
