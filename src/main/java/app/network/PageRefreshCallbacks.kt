package app.network

/** Where the network interceptor hands pages refreshed in the background. */
class PageRefreshCallbacks(
    /** A page that refreshes itself and is stale: its content is asked for again. */
    val onStalePage: (UpdatedContentMessageRequest) -> Unit,
    /** Refreshed content for a page that is showing. */
    val onPageRefreshed: (PageRefreshOptions) -> Unit
)
