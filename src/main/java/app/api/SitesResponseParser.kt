package app.api

import com.fasterxml.jackson.databind.JsonNode

/**
 * Parses a "sites" command response into sites and site groups; the command name is validated
 * before any field is read.
 */
object SitesResponseParser : (String) -> SitesApiResponse {
    override fun invoke(json: String): SitesApiResponse {
        val root = JsonUtils.parse(json)
        CommandValidator.validateCommand(root, "sites")
        val response = root["response"]
        val siteGroups = response["sitegroups"].mapArray(SiteGroupMapper)

        // Sites arrive as a JSON object keyed by site id, not an array; a missing "sites" key
        // yields an empty list.
        val sites = (response["sites"]?.fields()?.asSequence() ?: emptySequence())
            .map(SiteEntryMapper)
            .toList()
        return SitesApiResponse(sites, siteGroups)
    }

    private object SiteEntryMapper :
        (Map.Entry<String, JsonNode>) -> Site {
        override fun invoke(entry: Map.Entry<String, JsonNode>) = with(entry) {
            // The entry key becomes the site id; title fields come from the entry's value.
            Site(siteId = key, value.text("title"), value.text("titleHtml"))
        }
    }

    private object SiteGroupMapper : (JsonNode) -> SiteGroup {
        override fun invoke(siteGroupJson: JsonNode) =
            SiteGroup(siteGroupJson.text("title"), siteGroupJson.text("titleHtml"))
    }
}
