/*
 * Both states are singletons, so callers compare them by identity or in a when.
 */
package app.page

/** Whether an API request for the page is under way. */
sealed class PageLoadState {
    object Loading : PageLoadState()
    object Idle : PageLoadState()
}
