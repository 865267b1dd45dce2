package content

/** The login flow has nothing for content to do. */
internal object NoAction : LoginState()
