package app.sites

/** One site of a sites response, keyed by [key]; [siteGroup] is null when it names no known group. */
data class SiteEntry(
    val title: String?,
    val key: String,
    val siteGroup: SiteGroup?,
    val rootUrl: String?,
    val homeUrl: String?,
)
