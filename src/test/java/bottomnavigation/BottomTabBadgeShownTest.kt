/*
 * Checks that BottomNavigationViewModelBinder shows a count badge on the tab it belongs to. The
 * binder is bound first, then two navigation items with ids 10 and 20 are set, then a list of
 * badges in the same order. The count of 3 goes to the second item, id 20, with the red badge
 * colour given in the BottomNavigation theme. The first item, given None, gets no badge. A
 * Material Components theme wraps the context because the material bottom navigation view needs
 * one to inflate.
 */
package bottomnavigation

import android.graphics.Color
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.lifecycle.MutableLiveData
import app.binding2.BottomNavigationBinding
import app.dependencies.BottomNavFlow
import app.theme.ScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import navigation.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import theme.BottomNavigation

@RunWith(RobolectricTestRunner::class)
class BottomTabBadgeShownTest {
    @Test
    fun countIsShownOnItsTab() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light,
        )
        val binding = BottomNavigationBinding.inflate(LayoutInflater.from(context), null, false)
        val colors = BottomNavigation(null, null, null, Color.RED, Color.WHITE)
        val viewModel = BottomNavigationViewModel(
            BottomNavFlow(flowOf(ScreenState(Color.WHITE, colors))),
            MutableStateFlow(false),
        )
        val scope = CoroutineScope(Dispatchers.Main)
        BottomNavigationViewModelBinder().bind(scope, binding, viewModel)

        // Items are set and the looper idled before any badges, so the menu already has tabs for
        // the badges to attach to.
        viewModel.items.value = listOf(
            NavigationItem(10, "Home", null, null, null) {},
            NavigationItem(20, "Messages", null, null, null) {},
        )
        shadowOf(Looper.getMainLooper()).idle()
        // Badges match items by position, so index 1 means the item with id 20.
        viewModel.tabsResult.value = MutableLiveData(listOf(BottomTabBadge.None, BottomTabBadge.Count(3)))
        shadowOf(Looper.getMainLooper()).idle()

        val badge = binding.root.getBadge(20)!!
        assertTrue(badge.isVisible)
        assertEquals(3, badge.number)
        assertEquals(Color.RED, badge.backgroundColor)
        assertNull(binding.root.getBadge(10))
        scope.cancel()
    }
}
