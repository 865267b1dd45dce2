/*
 * Maps one JSON entry to a SiteGroup, and the entry's key becomes the group key.
 */
package app.viewbinding

import app.sites.SiteGroup
import com.fasterxml.jackson.databind.JsonNode

/**
 * Reads one entry of a sites response's "sitegroups" object (keyed by group key, as WebFunction
 * writes it): title and, when present, location.
 */
internal object SiteGroupMapper : (Map.Entry<String, JsonNode>) -> SiteGroup {
    override fun invoke(entry: Map.Entry<String, JsonNode>): SiteGroup {
        val value = entry.value
        // A location or altitude that is missing or JSON null becomes null; otherwise lat and lon
        // are read as doubles.
        val location = value["location"]?.takeUnless { it.isNull }?.let {
            SiteGroup.Location(
                it["lat"].asDouble(),
                it["lon"].asDouble(),
                it["altitude"]?.takeUnless { a -> a.isNull }?.asDouble()
            )
        }
        // Example: key "g1" with {"title":"A"} gives SiteGroup("g1", "A", null).
        return SiteGroup(entry.key, value["title"]?.takeUnless { it.isNull }?.asText(), location)
    }
}
