/*
 * Holds the parsed site entries together with their site groups.
 */
package app.api

import app.sites.SiteEntry
import app.sites.SiteGroup

data class SitesApiResponse(
    val sites: List<SiteEntry>,
    val siteGroups: List<SiteGroup>,
) {
    override fun toString(): String {
        return "SitesApiResponse(sites=$sites, siteGroups=$siteGroups)"
    }
}
