/*
 * Keeps a tab list, the selected index and a theme stream, and derives selection as the tab at
 * that index.
 */
package app.viewbinding

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.theme.ScreenState
import kotlinx.coroutines.flow.Flow

internal class TabbedViewModel(
	siteTheme: Flow<ScreenState?>,
) : ViewModel() {

	val theme = siteTheme.asLiveData()
	val tabs = MutableLiveData<List<ViewModel>>(emptyList())
	val tabIndex = MutableLiveData(0)
	val selection = MediatorLiveData<Any?>()

	/**
	 * Both sources recompute selection, so it updates when either changes; for example, two tabs
	 * with index 3 yield null.
	 */
	init {
		val selectedItem = SelectedItemObserver(selection, this)
		selection.addSource(tabs, selectedItem)
		val pageSelection = PageSelectionObserver(selection, this)
		selection.addSource(tabIndex, pageSelection)
	}
}
