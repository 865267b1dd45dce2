package content

/**
 * One tab of the site's tab configuration: the name of its icon, its title and the link it opens.
 */
data class ContentTabConfiguration(
    @JvmField val icon: String?,
    @JvmField val title: String?,
    @JvmField val link: String?,
)
