/*
 * Holds the search input and theme for a search screen and forwards each submitted query to the
 * optional callbacks, which may be null.
 */
package app.viewbinding

import androidx.lifecycle.ViewModel
import app.api.SearchInput
import app.theme.NavigationMenu

internal class SearchViewModel(
	val searchInput: SearchInput,
	val theme: NavigationMenu,
	val callbacks: SearchCallbacks?
) : ViewModel(), CallbackTarget {

	val query = searchInput.textInputPlaceholder ?: ""

	override fun onQuerySubmit(query: String) {
		callbacks?.onSearch(query)
	}
}
