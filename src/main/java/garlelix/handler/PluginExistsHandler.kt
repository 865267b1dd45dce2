/*
 * Replies to a bridge call with a JSON exists flag from a plugin registry lookup. Nothing is
 * opened.
 */
package garlelix.handler

import android.app.Activity
import android.net.Uri
import app.bridge.WebBridge
import app.integration.PluginRegistry
import org.json.JSONObject

/** plugin_exists?name=N&version=V: answers whether the app holds plugin N at version V. */
class PluginExistsHandler(url: Uri, activity: Activity, context: WebBridge) : KgoHandler(url, activity, context) {
    override suspend fun execute() {
        val name = param("name") ?: return fail("missing name")
        // A missing version parameter goes to getPlugin as null.
        reply(JSONObject().put("exists", PluginRegistry.getPlugin(name, param("version")) != null))
    }
}
