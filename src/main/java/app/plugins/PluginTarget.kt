/*
 * Parses the URL once at construction; a null URL gives no source and so a null key.
 */
package app.plugins

import link.ParsedUrl

/** A URL that may open a plugin: the plugin is named by the URL's host (as in renvitro://mapspeople?venue_id=...). */
class PluginTarget(url: String?) {
    val source: ParsedUrl? = url?.let { ParsedUrl(it) }

    fun key(): String? = source?.action
}
