/*
 * Keeps registered plugins in a process-wide map and picks one for a plugin name or for a parsed
 * link, accepting it only when the requested version compares at or above the plugin's own
 * version. For links, resolveTarget first turns the link into a PluginTarget whose key is looked
 * up in pluginsByName, and the link's query parameters are copied into the chosen plugin's bundle.
 */
package app.integration

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import logging.Log2
import app.plugins.PluginTarget
import app.ui.VersionComparator
import link.ParsedUrl

object PluginRegistry {
    @JvmField
    val pluginsByName = HashMap<String, Plugin>()

    @JvmField
    val pluginsByKey = HashMap<String, Plugin>()

    @JvmField
    val pendingPlugins = HashSet<Plugin>()

    @JvmStatic
    fun getPlugin(name: String, version: String?): Plugin? {
        val plugin = pluginsByName.get(name)
        Log2.logger.log("get plugin with version")
        // A zero or positive compare result accepts the plugin; a missing entry or a negative
        // result gives null.
        if (plugin != null && VersionComparator.compare(version, plugin.version) >= 0) {
            return plugin
        }
        return null
    }

    @JvmStatic
    fun getPluginForUrl(target: ParsedUrl): Plugin? {
        val pluginTarget = resolveTarget(target)
        if (pluginTarget != null) {
            val url = pluginTarget.source as ParsedUrl?
            Log2.logger.log("get plugin with pluginurl")
            val plugin = pluginsByName.get(pluginTarget.key())
            if (plugin != null) {
                val kgoVersionArg = if (url!!.args?.has("_renvitro_version") == true) {
                    url.param("_renvitro_version")
                } else {
                    // Without a version argument the URL counts as version 1
                    "1"
                }
                if (VersionComparator.compare(kgoVersionArg, plugin.version) >= 0) {
                    val bundle = Bundle()
                    // parse the query
                    if (!TextUtils.isEmpty(url.query())) {
                        val params = url.params()
                        if (!params.isEmpty()) {
                            for (key in params.keys) {
                                bundle.putString(key, url.param(key))
                                Log2.logger.debug("plugin param going into Bundle: $key")
                            }
                            // The bundle is written onto the shared registry entry, so it replaces
                            // whatever an earlier lookup left there.
                            plugin.bundle = bundle
                            return plugin
                        }
                    }
                    // An empty query, or one with no parameters, clears any bundle left by an
                    // earlier lookup.
                    plugin.bundle = null
                    return plugin
                }
            }

            Log2.logger.logMessage("No matching plugin with name: ${pluginTarget.key()}")
        }
        return null
    }

    @JvmStatic
    fun resolveTarget(target: ParsedUrl): PluginTarget? {
        if ("web" == target.linkType() || "external" == target.linkType()) {
            val url = if (target.hasUrl()) target.url() else null
            if (url != null) {
                // Percent escapes are decoded here, for example %20 becomes a space, while
                // native_plugin URLs below are kept as given.
                return PluginTarget(Uri.decode(url))
            }
        } else if ("native_plugin" == target.linkType()) {
            return PluginTarget(target.pluginUrl())
        }

        return null
    }
}
