package app.sites

/** A group of the app's sites (the "sitegroups" of a sites response), keyed by [key]. */
data class SiteGroup(
    val key: String,
    val title: String?,
    val location: Location?,
) {
    /** Where the group's sites are. */
    data class Location(val lat: Double, val lon: Double, val altitude: Double?)
}
