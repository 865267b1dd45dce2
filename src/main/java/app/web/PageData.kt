/*
 * One page's display data: its address, title and navigation.
 */
package app.web

data class PageData(
    val url: String?,
    val title: String,
    val webViewNavigation: WebViewNavigation
)
