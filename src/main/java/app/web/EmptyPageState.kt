package app.web

/**
 * The page state while no page has loaded.
 */
object EmptyPageState
