/*
 * Contract for the native side of the page bridge.
 */
package app.bridge

import android.content.Intent
import kotlinx.coroutines.CoroutineScope

/** The native side of a page's JavaScript bridge: it starts activities and answers calls. */
interface WebBridge {
    fun getCoroutineScope(): CoroutineScope

    fun startActivityForHandler(intent: Intent, resultCallback: ResultCallback, requestCode: Int)

    fun dispatchPayload(payload: JsPayload)

    /** Answers a call of the page. */
    fun send(message: BridgeMessage) {
        // A missing JSON object is written as the text null, so the page callback still receives
        // parseable JSON.
        dispatchPayload(JsPayload(message.callbackId, message.status, (message.data ?: "null").toString()))
    }
}
