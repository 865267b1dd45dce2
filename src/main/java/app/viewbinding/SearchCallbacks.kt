/*
 * A fun interface, so a lambda can receive the submitted query.
 */
package app.viewbinding

/** Receives the query that the navigation menu's search field submits. */
fun interface SearchCallbacks {
    fun onSearch(query: String)
}
