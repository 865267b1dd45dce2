/*
 * Navigates the given WebView back one page and returns Unit.
 */
package app.web

import android.webkit.WebView

class GoBackFunction : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? { (input as WebView).goBack()
        return Unit }
}
