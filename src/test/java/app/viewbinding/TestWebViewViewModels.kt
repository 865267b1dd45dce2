/*
 * Builds a WebViewViewModel for tests, with everything around it reduced to the least needed. Its
 * bridge returns the given scope and ignores activity starts and payloads. Its flow inputs are
 * empty flows, its message helper throws if asked to show anything, and Analytics is created with
 * no setup. The content is HTML in UTF-8 at the given url.
 */
package app.viewbinding

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.bridge.JsPayload
import app.bridge.ResultCallback
import app.bridge.WebBridge
import app.message.TransientMessage
import app.message.TransientMessageHelper
import app.web.WebContentData
import kotlinx.coroutines.CoroutineScope
import app.navigation.ContentNavigator
import kotlinx.coroutines.flow.emptyFlow
import resources.ResourceProvider

/** A web view model on [url] (with [body] as its content) whose bridge starts nothing; navigation goes to [navigator]. */
internal fun testWebViewViewModel(
    scope: CoroutineScope,
    url: String,
    body: String? = null,
    navigator: ContentNavigator = ContentNavigator {}
): WebViewViewModel {
    val context = ApplicationProvider.getApplicationContext<Context>()
    // The bridge factory below returns this same object for any argument, so repeated calls give
    // the same bridge.
    val bridge = object : WebBridge {
        override fun getCoroutineScope() = scope
        override fun startActivityForHandler(intent: Intent, resultCallback: ResultCallback, requestCode: Int) = Unit
        override fun dispatchPayload(payload: JsPayload) = Unit
    }
    return WebViewViewModel(
        scope, WebContentData(url, body, "text/html", "utf-8", null),
        emptyFlow(), emptyFlow(), emptyFlow(), ResourceProvider(context.resources),
        object : TransientMessageHelper {
            // Throws instead of showing, so a test fails if the model ever posts a message.
            override fun show(message: String, action: () -> Unit): TransientMessage = error("no message")
        },
        navigator, {}, { bridge }, Analytics()
    )
}
