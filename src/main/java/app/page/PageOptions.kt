package app.page

/**
 * What a page response's headers say about the page: the URL that the server names for it and
 * whether it refreshes itself.
 */
data class PageOptions(val url: String?, val isAutoRefresh: Boolean)
