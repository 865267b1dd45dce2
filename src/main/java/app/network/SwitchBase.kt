package app.network

/**
 * A switch of the app to the site at [baseUrl].
 */
sealed class SwitchBase(open val baseUrl: String)
