/*
 * Turns the hello JSON reply into a typed response and resolves the endpoint paths it carries. The
 * parser reads each section on its own: base and app URLs, authentication, tabs, modules,
 * capabilities and API endpoints. An absent section becomes null, an empty list or the empty tab
 * configuration. The stored base URL is the root that resolve uses for relative endpoints, and an
 * endpoint that already has a scheme passes through unchanged.
 */
package app.api

import android.net.Uri
import com.fasterxml.jackson.databind.JsonNode
import app.json.getBoolean
import app.json.getNode
import app.json.getString
import app.json.mapElements

data class HelloApiResponse(
    val appVersion: String?,
    val appUrl: String?,
    val baseUrl: String?,
    val homeUrl: String?,
    val siteAuthority: String?,
    val authFailedUrl: String?,
    val authentication: AuthenticationState?,
    val tabConfiguration: TabConfiguration,
    val modules: List<Module>,
    val capabilities: List<Capability>,
    val apiEndpoints: ApiEndpoints?
) {
    /** [endpoint] as it is fetched: one without a scheme ("/api/menus") resolved against the root URL. */
    fun resolve(endpoint: String?): String? =
        if (endpoint == null || Uri.parse(endpoint).scheme != null) endpoint
        else baseUrl?.let { runCatching { java.net.URI("$it/").resolve(endpoint).toString() }.getOrNull() } ?: endpoint

    object HelloApiResponseParser {
        @JvmStatic
        fun parse(jsonNode: JsonNode): HelloApiResponse {
            val baseUrl = getString("rootURL", jsonNode)?.replaceFirst(Regex("[/]+$"), "")
            // Without an explicit app URL, fall back to the scheme and authority of the base URL
            val appUrl = getString("appURL", jsonNode)
                ?: runCatching {
                    val uri = Uri.parse(baseUrl!!)
                    "${uri.scheme}://${uri.authority}"
                }.getOrNull()

            val appVersion = getString("version", jsonNode)
            val homeUrl = getString("homeURL", jsonNode)
            val siteAuthority = getString("authority", jsonNode)
            val authFailedUrl = getString("authfailedURL", jsonNode)

            // Built only when the key exists; missing flags read as false.
            val authentication = jsonNode.get("authentication")?.let { authJson ->
                AuthenticationState(
                    isRequired = getBoolean("required", authJson) ?: false,
                    isAuthenticated = getBoolean("authenticated", authJson) ?: false,
                    authority = getString("authority", authJson),
                    authUrl = getString("authURL", authJson),
                    authFailureUrl = getString("authFailureURL", authJson),
                    externalLoginTokenUrl = getString("externalLoginTokenAPI", authJson)
                )
            }

            // A missing or non-array tabs node gives the empty configuration below, while an empty
            // array gives Tabbed with no tabs.
            val tabsNode = jsonNode.get("tabInfo")?.get("tabs")?.takeIf {
                it.isArray
            }
            val tabList = tabsNode?.let { elements ->
                (0 until elements.size()).map {
                    val tab = elements[it]
                    val id = getString("id", tab)
                    val ititle = getString("title", tab)
                    val rootUrl = getString("rootURL", tab)
                    val iconType = getString("iconType", tab)
                    val navbarImage = getString("navbarImage", tab)

                    TabInfo(id, ititle, rootUrl, iconType, navbarImage)
                }
            }
            val tabs: TabConfiguration = tabList?.let { Tabbed(ArrayList(it)) } ?: EmptyResultSingleton

            // Entries without an id are skipped, and a missing modules node gives an empty list.
            val modules = jsonNode.get("modules")?.mapNotNull { jModule ->
                getString("id", jModule)?.let {
                    Module(it, getString("parentId", jModule))
                }
            } ?: emptyList()

            val capabilities = getNode("capabilities", jsonNode)
                ?.mapElements(::mapCapabilityFromJson)
                ?: emptyList()

            // Null when the section is absent; each missing key within it stays null.
            val apiEndpoints = getNode("apiEndpoints", jsonNode)?.let {
                ApiEndpoints(
                    siteConfig = getString("site_config", it),
                    menus = getString("menus", it),
                    locateSite = getString("locate_site", it),
                    registerDevice = getString("device_register", it),
                    unregisterDevice = getString("device_unregister", it),
                    outboundLink = getString("outbound_link", it)
                )
            }

            return HelloApiResponse(
                appVersion,
                appUrl,
                baseUrl,
                homeUrl,
                siteAuthority,
                authFailedUrl,
                authentication,
                tabs,
                modules,
                capabilities,
                apiEndpoints
            )
        }
    }
}
