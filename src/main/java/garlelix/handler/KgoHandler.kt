/*
 * Base of the bridge-call handlers: subclasses read query values through param and finish by
 * calling reply or fail, which both send to the page's callback.
 */
package garlelix.handler

import android.app.Activity
import android.net.Uri
import app.bridge.BridgeMessage
import app.bridge.WebBridge
import org.json.JSONObject

/**
 * One bridge call of a page (garlelix://module/path?callback=N&...): [execute] does the native
 * action and answers the page's callback N through the bridge. A call without a callback id gets
 * no answer.
 */
abstract class KgoHandler(
    val url: Uri,
    val activity: Activity,
    val context: WebBridge,
) {
    abstract suspend fun execute()

    /**
     * A non-numeric callback, such as callback=abc, counts as none, so reply and fail send
     * nothing.
     */
    val callbackId: Int? get() = url.getQueryParameter("callback")?.toIntOrNull()

    /**
     * An empty value reads as absent, so name= and a missing name behave the same.
     */
    fun param(name: String): String? = url.getQueryParameter(name)?.takeIf { it.isNotEmpty() }

    fun reply(data: JSONObject) {
        callbackId?.let { context.send(BridgeMessage(it, data, STATUS_SUCCESS)) }
    }

    fun fail(message: String) {
        callbackId?.let { context.send(BridgeMessage(it, JSONObject().put("error", message), STATUS_ERROR)) }
    }

    companion object {
        /**
         * Status codes sent with each answer, which tell the page success apart from error.
         */
        const val STATUS_SUCCESS = 4
        const val STATUS_ERROR = 5
    }
}
