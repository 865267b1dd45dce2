/*
 * Does one of three jobs, chosen by kind. Kind 0 moves the WebView forward. Kind 1 turns a sites
 * response into a JSON string with "sites" and "sitegroups" objects, each keyed by the item's key.
 * Any other kind turns a map entry into a Capability.
 */
package app.web

import android.webkit.WebView
import app.api.Capability
import app.api.SitesApiResponse
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

class WebFunction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> { val webView = input as WebView
                return webView.goForward() }
            // A null response gives null instead of JSON.
            1 -> { val response = input as SitesApiResponse?
                return response?.let { data ->
                    val objectMapper = ObjectMapper()
                    val root = objectMapper.createObjectNode()
                    val sites = root.putObject("sites")
                    data.sites.forEach { site ->
                        sites.set<JsonNode>(site.key, ObjectMapper().createObjectNode().apply {
                            put("title", site.title)
                            // A site without a group gets a JSON null for "sitegroup".
                            put("sitegroup", site.siteGroup?.key)
                            put("rootURL", site.rootUrl)
                            put("homeURL", site.homeUrl)
                        })
                    }
                    val sitegroups = root.putObject("sitegroups")
                    data.siteGroups.forEach { siteGroup ->
                        sitegroups.set<JsonNode>(siteGroup.key, ObjectMapper().createObjectNode().apply {
                            put("title", siteGroup.title)
                            // When a group has no location, the "location" object is left out
                            // entirely, not written as null.
                            siteGroup.location?.let {
                                putObject("location").apply {
                                    put("lat", it.lat)
                                    put("lon", it.lon)
                                    put("altitude", it.altitude)
                                }
                            }
                        })
                    }
                    objectMapper.writeValueAsString(root)
                }
            }
            else -> { val (key, value) = input as Map.Entry<*, *>
                return Capability(key as String, (value as JsonNode).booleanValue()) }
        }
    }
}
