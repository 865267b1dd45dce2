/*
 * As a fun interface, it can be given as a lambda that takes the view model.
 */
package app.viewbinding

import app.bridge.WebBridge

/**
 * Makes the JavaScript bridge that a page load of the view model answers through.
 */
fun interface BridgeFactory {
    operator fun invoke(viewModel: WebViewViewModel): WebBridge
}
