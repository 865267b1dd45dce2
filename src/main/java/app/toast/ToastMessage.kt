/*
 * The annotation makes onRequest callable from page JavaScript; without it the web view does not
 * expose the method to the page.
 */
package app.toast

import android.webkit.JavascriptInterface

/**
 * The page's "interception" JavaScript interface (the web view binder adds it): the script of
 * WebScripts.getInterceptHeader reports each form submission of the page through [onRequest].
 */
interface ToastMessage {
    @JavascriptInterface
    fun onRequest(url: String?, method: String?, body: String?, contentType: String?, containsFile: Boolean)
}
