package content

import link.ParsedUrl

/** One tab of the site as the coordinator makes it from the hello response: its title, icon name, URL and id. */
data class ContentTab(
    val title: String,
    val resource: String,
    val url: ParsedUrl,
    val type: String,
)

/** What a tab's pipeline is made from: the URL it starts at and the name of its content stack. */
class TabSpec(val url: ParsedUrl, val tabId: String)
