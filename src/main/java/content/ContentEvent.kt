package content

/** What the coordinator handles: the login flow's settled states and the content events below. */
typealias ContentEvent = LoginState

/** A login is pending: the screen shows the login lock and the bottom navigation is disabled. */
object LoginRequired : LoginState()

/** Opens [url] as the one tab. */
data class OpenUrl(val url: String?) : LoginState()

/** Resets the tab store, then hands it [request]. */
data class ResetWithRequest(val request: ContentRequest?) : LoginState()

/** The site's hello came in: its tabs become the pipelines and the bottom navigation (ActionFlow's login at the required authority). */
internal typealias SiteLoaded = AuthSuccessLoginRequired

/** Refreshes every tab. */
object RefreshContent : LoginState()

/** Reloads the active tab. */
object ReloadActive : LoginState()
