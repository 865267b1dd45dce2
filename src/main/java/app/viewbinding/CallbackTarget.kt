/*
 * Has a single method, so an implementer handles only the submitted text.
 */
package app.viewbinding

/** What a search field's submitted query is handed to. */
interface CallbackTarget {
    fun onQuerySubmit(query: String)
}
