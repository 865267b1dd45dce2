package content

import link.ParsedUrl

/** The login flow, idle, goes back to the page that sent the user to the login (null: none kept). */
internal data class ParsedUrlAction(val url: ParsedUrl?) : LoginState()
