package content

/** The login flow hands this request to content; null when the response's URL can't be routed. */
internal data class ContentRequestAction(val request: ContentRequest?) : LoginState()
