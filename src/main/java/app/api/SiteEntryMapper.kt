/*
 * Maps one element by the mode given in kind. With kind 0 it turns a JSON map entry, site key to
 * site object, into a SiteEntry and links the group from source whose key equals the trimmed
 * "sitegroup" value; any other kind turns the element into a string.
 */
package app.api

import app.json.JsonUtils
import app.sites.SiteEntry
import app.sites.SiteGroup
import com.fasterxml.jackson.databind.JsonNode

class SiteEntryMapper(private val kind: Int, private val source: Collection<*>) : Function1<Any?, Any?> {
    override fun invoke(jsonEntry: Any?): Any? {
        return when (kind) {
            0 -> {
                val siteGroups = source as List<SiteGroup>
                // The casts are unchecked: a null entry or value throws NullPointerException, and
                // a wrong element type fails with ClassCastException.
                val entry = (jsonEntry as Map.Entry<String?, JsonNode?>?)!!
                val key = entry.key
                val value = entry.value!!
                val site_group: String? = JsonUtils.getString("sitegroup", value)
                // The group id is trimmed before lookup, so " news " matches a group with key
                // "news". No match leaves the group null.
                val siteGroupClean = if (site_group != null) site_group.trim() else null
                val siteGroup = siteGroups.firstOrNull { it.key == siteGroupClean }
                // A null entry key throws here through key!!.
                SiteEntry(
                    title = JsonUtils.getString("title", value),
                    key = key!!,
                    siteGroup = siteGroup,
                    rootUrl = JsonUtils.getString("rootURL", value),
                    homeUrl = JsonUtils.getString("homeURL", value)
                )
            }
            else -> if (jsonEntry === source) "(this Collection)" else jsonEntry.toString()
        }
    }
}
