/*
 * Looks up a plugin in the registry and starts its activity from the calling activity, adding the
 * plugin's extras. It then replies with the plugin's name.
 */
package garlelix.handler

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.bridge.WebBridge
import app.integration.PluginRegistry
import org.json.JSONObject

/** plugin?name=N&version=V: opens the screen of plugin N; an error if the app has no such plugin. */
class PluginHandler(url: Uri, activity: Activity, context: WebBridge) : KgoHandler(url, activity, context) {
    override suspend fun execute() {
        val name = param("name") ?: return fail("missing name")
        val plugin = PluginRegistry.getPlugin(name, param("version")) ?: return fail("no plugin $name")
        val intent = Intent(activity, plugin.activityClass)
        // The extras are added only when the plugin carries a bundle; otherwise the intent has
        // none.
        plugin.bundle?.let { intent.putExtras(it) }
        activity.startActivity(intent)
        // startActivity returns before the screen appears, so the reply confirms the launch
        // request.
        reply(JSONObject().put("opened", name))
    }
}
