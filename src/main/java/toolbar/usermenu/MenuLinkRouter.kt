/*
 * Turns a menu link into a ContentRequest and passes it to one of three handlers chosen by the
 * link's key.
 */
package toolbar.usermenu

import app.api.MenuLink
import content.ContentRequest
import app.network.HttpRequestParams
import content.kgourl.UrlParser

class MenuLinkRouter(
    private val loginHandler: (ContentRequest) -> Unit,
    private val logoutHandler: (ContentRequest) -> Unit,
    private val defaultHandler: (ContentRequest) -> Unit
) {

    /**
     * Keys in this set go to logoutHandler; every other key goes to defaultHandler.
     */
    private val loginLinkKeys = setOf("_tordelor_login_login", "_tordelor_login_logout")

    fun route(link: MenuLink) = when (link.key) {
        // matches no key
        in emptySet<String>() -> openLink(link, loginHandler)
        in loginLinkKeys -> openLink(link, logoutHandler)
        else -> openLink(link, defaultHandler)
    }

    companion object {
        fun openLink(link: MenuLink, onRequest: (ContentRequest) -> Unit) {
            // A null anywhere in this chain (no url, a url that fails to parse, or a parse result
            // without a url) drops the link without calling any handler.
            val parsedUrl = link.url?.let(UrlParser::parse)
            val request = parsedUrl?.let {
                it.url?.let { url ->
                    ContentRequest(
                        it, HttpRequestParams(url),
                        type = ContentRequest.Type.MENU, origin = ContentRequest.Origin.MENU
                    )
                }
            }
            request?.let(onRequest)
        }
    }
}
