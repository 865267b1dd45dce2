package content

import app.api.HelloApiResponse

/** What the coordinator handles: the login flow's settled states and the content events below. */
typealias ContentEvent = LoginState

/** A login is pending: the screen shows the login lock and the bottom navigation is disabled. */
object LoginRequired : LoginState()

/** Opens [url] as the one tab. */
class OpenUrl(val url: String?) : LoginState()

/** Resets the tab store, then hands it [request]. */
class ResetWithRequest(val request: ContentRequest?) : LoginState()

/** The site's hello came in: its tabs become the pipelines and the bottom navigation. */
class SiteLoaded(val response: HelloApiResponse) : LoginState()

/** Refreshes every tab. */
object RefreshContent : LoginState()

/** Reloads the active tab. */
object ReloadActive : LoginState()
