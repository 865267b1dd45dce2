package app.api

/**
 * Returns null for a null response; otherwise builds a JSON string of the site configuration.
 */
class SiteConfigSerializer : (HelloApiResponse?) -> String? {
    override fun invoke(response: HelloApiResponse?): String? {
        response ?: return null
        val mapper = com.fasterxml.jackson.databind.ObjectMapper()
        val root = mapper.createObjectNode()
        root.put("version", response.appVersion)
        root.put("appURL", response.appUrl)
        root.put("rootURL", response.baseUrl)
        root.put("homeURL", response.homeUrl)
        root.put("authority", response.siteAuthority)
        root.put("authfailedURL", response.authFailedUrl)
        // The authentication block is written only when present, so readers must handle its
        // absence.
        response.authentication?.let { auth ->
            val authNode = root.putObject("authentication")
            authNode.put("required", auth.isRequired)
            authNode.put("authenticated", auth.isAuthenticated)
            authNode.put("authority", auth.authority)
            authNode.put("authURL", auth.authUrl)
            authNode.put("authFailureURL", auth.authFailureUrl)
        }
        // The tabInfo object and its tabs array are always written, left empty unless the tab
        // configuration is Tabbed.
        val tabInfoNode = root.putObject("tabInfo")
        val tabsArray = tabInfoNode.putArray("tabs")
        (response.tabConfiguration as? Tabbed)?.tabInfos?.filterNotNull()?.forEach { tab ->
            val tabNode = tabsArray.addObject()
            tabNode.put("id", tab.id)
            tabNode.put("title", tab.title)
            tabNode.put("rootURL", tab.rootUrl)
            tabNode.put("iconType", tab.iconName)
            tabNode.put("navbarImage", tab.navBarImage)
        }
        val modulesArray = root.putArray("modules")
        response.modules.forEach { module ->
            val modNode = modulesArray.addObject()
            modNode.put("id", module.moduleId)
            modNode.put("parentId", module.parentId)
        }
        val capsNode = root.putObject("capabilities")
        // Each capability becomes a boolean field named after it; a repeated name overwrites the
        // earlier value.
        response.capabilities.forEach { cap ->
            capsNode.put(cap.capabilityName, cap.isEnabled)
        }
        // The apiEndpoints object is omitted entirely when the response has no endpoints.
        response.apiEndpoints?.let { endpoints ->
            val endpointsNode = root.putObject("apiEndpoints")
            endpointsNode.put("site_config", endpoints.siteConfig)
            endpointsNode.put("menus", endpoints.menus)
            endpointsNode.put("locate_site", endpoints.locateSite)
            endpointsNode.put("device_register", endpoints.registerDevice)
            endpointsNode.put("device_unregister", endpoints.unregisterDevice)
            endpointsNode.put("outbound_link", endpoints.outboundLink)
        }
        return mapper.writeValueAsString(root)
    }
}
