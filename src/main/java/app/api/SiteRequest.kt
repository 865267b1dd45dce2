package app.api

/**
 * A request for the site's configuration, with the query parameters it is sent with.
 */
data class SiteRequest(val params: Map<String, List<String>>?)
