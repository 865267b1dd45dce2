package app.page

/**
 * What a page response's headers say about the page: the URL that the server names for it and
 * whether it refreshes itself; whether the user may pull the page to refresh it (the web view
 * binder reads it) is off unless the page options say so.
 */
data class PageOptions(val url: String?, val isAutoRefresh: Boolean, val pullToRefreshEnabled: Boolean = false)
