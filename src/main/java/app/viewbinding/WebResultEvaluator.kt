/*
 * Turns a native API result into a JavaScript callback call that is evaluated in the bound web
 * view. The call passes the callback id, the error as JSON text and the data's string form. Null
 * results do nothing.
 */
package app.viewbinding

import app.binding2.SwipeRefreshBinding
import logging.Log2
import app.nativeapi.NativeApiResult
import org.json.JSONObject

class WebResultEvaluator(
    private val binding: SwipeRefreshBinding
) : suspend (NativeApiResult?) -> Unit {
    override suspend fun invoke(result: NativeApiResult?) {

        val webView = binding.webView

        if (result != null) {
            val dataString: String = result.data?.toString() ?: "null"

            // The error object holds the code, an optional title and a message that is blank when
            // missing; if building it throws, the error argument becomes null.
            val errorString: String = result.error?.let {
                val errorJson = JSONObject()
                try {
                    errorJson.put("code", it.code)
                    it.title?.also { errorTitle ->
                        errorJson.put("title", errorTitle)
                    }
                    errorJson.put("message", it.message ?: "")
                    errorJson.toString()
                } catch (e: Exception) {
                    Log2.i("Unable to build error json object: $e")
                    "null"
                }
            } ?: "null"

            // Example: callbackId 3, no error and data {"a":1} give tordelor.nativeAPICallback(3,
            // null, {"a":1}).
            val cb: String =
                "tordelor.nativeAPICallback(${result.callbackId}, $errorString, $dataString)"
            // No result callback is given, so the script's return value is ignored.
            webView.evaluateJavascript(cb, null)
        }
    }
}
