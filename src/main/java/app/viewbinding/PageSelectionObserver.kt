/*
 * On a new page index, publishes the tab at that index to the output, or null when the index is
 * out of range.
 */
package app.viewbinding

import androidx.lifecycle.MediatorLiveData

internal class PageSelectionObserver(
	private val output: MediatorLiveData<Any?>,
	private val viewModel: TabbedViewModel,
) : (Int) -> Unit {
	override fun invoke(index: Int) {
		val tabs = viewModel.tabs.value ?: emptyList()
		output.value = tabs.getOrNull(index)
	}
}
