/*
 * Fallback handler that fails every call, naming the host and path it could not handle.
 */
package garlelix.handler

import android.app.Activity
import android.net.Uri
import app.bridge.WebBridge

/** A call of a module or path that the app does not offer: answered with an error. */
class UnknownHandler(url: Uri, activity: Activity, context: WebBridge) : KgoHandler(url, activity, context) {
    override suspend fun execute() {
        // A URL without a path reports only its host.
        fail("unsupported: ${url.host}${url.path.orEmpty()}")
    }
}
