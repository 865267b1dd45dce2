/*
 * Checks that configured tabs become bottom-navigation items with their badges and that selecting
 * an item publishes a selection event. The setup work is launched on the main scope, and it only
 * runs when the Robolectric main looper is idled. The view model's items and tabs LiveData are
 * then read directly.
 */
package content

import android.os.Looper
import androidx.lifecycle.Observer
import bottomnavigation.BottomNavigationSelectionViewModel
import bottomnavigation.BottomNavigationViewModel
import bottomnavigation.BottomTabBadge
import bottomnavigation.BottomTabConfiguration
import app.dependencies.BottomNavFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BottomNavigationFromTabsTest {
    @Test
    fun tabsBecomeItemsWithTheirBadges() {
        val bottomNavigation = BottomNavigationViewModel(BottomNavFlow(emptyFlow()), MutableStateFlow(false))
        val selection = BottomNavigationSelectionViewModel(bottomNavigation)
        val tabs = listOf(
            BottomTabConfiguration(ContentTabConfiguration("home", "Home", "https://example.org/home"), flowOf(null)),
            BottomTabConfiguration(ContentTabConfiguration("mail", "Inbox", "https://example.org/inbox"), flowOf(BottomTabBadge.Count(2))),
        )

        // Launched rather than called directly, so configureBottomNavigation runs on the main
        // looper and only at the idle() call below.
        MainScope().launch { Modo4ContentInitializer(selection).configureBottomNavigation(tabs) }
        var badges: List<BottomTabBadge?>? = null
        // LiveData only delivers while it has an active observer, and observeForever keeps this
        // one active without a lifecycle.
        bottomNavigation.tabs.observeForever(Observer { badges = it })
        shadowOf(Looper.getMainLooper()).idle()

        val items = bottomNavigation.items.value!!
        // Item ids are the tabs' positions in list order, not their string keys.
        assertEquals(listOf(0, 1), items.map { it.id })
        assertEquals("Inbox", items[1].title)
        assertEquals("https://example.org/inbox", items[1].link)
        assertEquals(listOf(null, BottomTabBadge.Count(2)), badges)
        // Selecting the second item should publish a selection event whose position is that item's
        // index.
        items[1].onSelect(items[1])
        assertEquals(1, selection.selectionEvents.value!!.position)
    }
}
