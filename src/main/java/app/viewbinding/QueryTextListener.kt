/*
 * Forwards SearchView submissions to the target behind a LatchCallback.
 */
package app.viewbinding

import androidx.appcompat.widget.SearchView

/** Hands a submitted query to the callback's target; typing alone does nothing. */
class QueryTextListener(private val callback: LatchCallback) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        (callback.app as CallbackTarget).onQuerySubmit(query)
        // Returning true marks the submit as handled, so the SearchView skips its default action.
        return true
    }

    /**
     * Returning false leaves text changes to the SearchView's default handling.
     */
    override fun onQueryTextChange(newText: String): Boolean = false
}
