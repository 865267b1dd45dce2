/*
 * Declares a single-method handler for JavaScript callback payloads, with an alias that lets
 * callers name the bridge's payload type in web terms.
 */
package app.web

import app.bridge.JsPayload

/** A JavaScript callback's payload, as the page's bridge hands it on (WebBridge.dispatchPayload). */
typealias JavaScriptCallbackPayload = JsPayload

/** Hands a JavaScript callback's payload to the page (WebViewViewModel.javaScriptCallbackHandler). */
fun interface JavaScriptCallbackHandler {
    fun handle(payload: JavaScriptCallbackPayload)
}
