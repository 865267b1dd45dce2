/*
 * Sets each emitted page client as the bound web view's client; null throws.
 */
package app.viewbinding

import app.binding2.SwipeRefreshBinding
import app.web.WebPageClient

class WebClientSetter(
    private val binding: SwipeRefreshBinding
) : suspend (WebPageClient?) -> Unit {


    override suspend fun invoke(client: WebPageClient?) {
        binding.webView.webViewClient = client!!
    }

}
