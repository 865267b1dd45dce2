/*
 * Pairs page load options with their page refresh data as one value.
 */
package app.network

data class PageRefreshOptions(
    val pageOptions: PageLoadOptions,
    val pageRefreshData: PageRefreshData,
)
