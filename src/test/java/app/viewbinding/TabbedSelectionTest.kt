/*
 * Checks that TabbedViewModel's selection follows tabIndex over the tabs list. The starting index
 * gives the first tab, index 1 the second, and index 2, past the end of a two-tab list, gives
 * null. Once selection is observed, each value can be read right after the change.
 */
package app.viewbinding

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TabbedSelectionTest {
    private class Tab : ViewModel()

    @Test
    fun selectionIsTheTabAtTheIndexAndNullPastTheEnd() {
        val viewModel = TabbedViewModel(emptyFlow())
        viewModel.selection.observeForever { }
        val first = Tab()
        val second = Tab()

        viewModel.tabs.value = listOf(first, second)
        assertSame(first, viewModel.selection.value)
        viewModel.tabIndex.value = 1
        assertSame(second, viewModel.selection.value)
        viewModel.tabIndex.value = 2
        assertNull(viewModel.selection.value)
    }
}
