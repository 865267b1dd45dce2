package content

/** The login request state while no login response is at hand. */
object LoginRequestIdle : ContentStateBase()
