/*
 * Input for showing content in a web view, with optional page options.
 */
package app.web

import app.page.PageOptions

data class WebContentData(
    val requestUrl: String,
    val data: String?,
    val mimeType: String,
    val encoding: String,
    val pageOptions: PageOptions?
)
