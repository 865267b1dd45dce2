package content

/** The login flow opens this URL; null when neither the response nor the hello names one. */
internal data class OpenUrlAction(val url: String?) : LoginState()
