/*
 * Does one of two jobs, chosen by kind. Kind 0 clears the WebView's cache and reloads it. Any
 * other kind turns a messaging registration response into a JSON string.
 */
package app.web

import android.webkit.WebView
import app.api.MessagingRegistrationApiResponse
import com.fasterxml.jackson.databind.ObjectMapper

class ReloadOrDeviceJsonFunction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        if (kind == 0) { val webView = input as WebView
            webView.clearCache(true)
            return webView.reload() }
        // A null response gives null. Otherwise the fields go out under snake_case keys in the
        // order written, such as "device_id" and "pass_key".
        return (input as MessagingRegistrationApiResponse?)?.let {
            val objectMapper = ObjectMapper()
            val root = objectMapper.createObjectNode()
            root.put("device_id", it.deviceId)
            root.put("pass_key", it.passKey)
            root.put("messaging_url", it.messagingUrl)
            root.put("app_id", it.appId)
            root.put("target_type", it.targetType)
            root.put("token", it.token)
            root.put("token_expires", it.tokenExpires)
            objectMapper.writeValueAsString(root)
        }
    }
}
