/*
 * Parses a sites response string: it validates the command as "sites", then maps the site groups
 * and each site entry. Every site gets the full group list.
 */
package app.api

import app.api.ApiCommandException.CommandValidator
import app.json.JsonUtils
import app.json.mapElements
import app.sites.SiteEntry
import app.viewbinding.SiteGroupMapper

object SitesResponseParser : (String) -> SitesApiResponse {
    override fun invoke(json: String): SitesApiResponse {
        val root = JsonUtils.parse(json)
        CommandValidator.validateCommand(root, "sites")
        val response = root["response"]
        // Site groups arrive keyed by group id, the key that each site's "sitegroup" names.
        val siteGroups = response["sitegroups"]?.mapElements(SiteGroupMapper) ?: emptyList()

        // A missing "sites" field yields an empty site list rather than an error.
        val sites = (response["sites"]?.fields()?.asSequence() ?: emptySequence())
            .map { SiteEntryMapper(0, siteGroups)(it) as SiteEntry }
            .toList()
        return SitesApiResponse(sites, siteGroups)
    }
}
