/*
 * On a new tab list, publishes the item at the current tab index (0 when unset) to the output, or
 * null if that index is past the end of the list.
 */
package app.viewbinding

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

internal class SelectedItemObserver(
	private val output: MediatorLiveData<Any?>,
	private val viewModel: TabbedViewModel,
) : (List<ViewModel>) -> Unit {
	override fun invoke(list: List<ViewModel>) {
		val index = viewModel.tabIndex.value ?: 0
		output.value = list.getOrNull(index)
	}
}
