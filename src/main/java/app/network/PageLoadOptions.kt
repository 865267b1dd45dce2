package app.network

/** The page that refreshed content belongs to; [content] is its URL, null when it has none. */
data class PageLoadOptions(val content: String?)
