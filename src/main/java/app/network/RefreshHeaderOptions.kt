/*
 * Bundles page options with a nullable refresh header and response data lines.
 */
package app.network

import app.page.PageOptions

data class RefreshHeaderOptions(
    val pageOptions: PageOptions,
    val refreshHeader: String?,
    val responseData: List<String>,
)
