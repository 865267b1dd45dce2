package content

// What the login flow reports to content once a login response has come in.
internal object LoginFinished
