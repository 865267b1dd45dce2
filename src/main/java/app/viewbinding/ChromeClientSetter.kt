/*
 * Installs each non-null emitted chrome client on the bound web view; null keeps the current one.
 */
package app.viewbinding

import android.webkit.WebChromeClient
import app.binding2.SwipeRefreshBinding

class ChromeClientSetter(
    private val binding: SwipeRefreshBinding,
) : suspend (WebChromeClient?) -> Unit {

    override suspend fun invoke(client: WebChromeClient?) {
        client?.also {
            binding.webView.webChromeClient = client
        }
    }
}
