/*
 * Starts MapsPeopleActivity, swaps in a map control and marks the map ready. Then it asks the UI
 * state controller for a location's selection state and runs selectItem on the main looper. The
 * detail sheet in the activity's bottom sheet must then show the location's name.
 */
package com.welbemex.mapspeople.dependencies

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import app.dependencies.MenuItemMapper
import com.quadarix.core.MPLocation
import com.quadarix.core.MapControl
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.activity.MapsPeopleActivity
import com.welbemex.mapspeople.map.MapItemSelectionConfig
import com.welbemex.mapspeople.map.ui.state.BottomSheetItemDetailController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ItemDetailSheetTest {

    /** A location selected on the map gets the item detail state, whose sheet shows the location's name. */
    @Test
    fun selectingALocationShowsItsNameInTheDetailSheet() {
        val activity = Robolectric.buildActivity(MapsPeopleActivity::class.java).setup().get()
        // The activity builds its own dependencies during setup, and the test reaches into them.
        val dependencies = activity.dependencies as AppDependencies
        // The renderer can't run here: a bare MapControl stands in for the one the SDK makes, and
        // the map counts as ready. The location's info window is shown, so the map is not touched.
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        // allocateInstance creates the object without running any constructor, so all its fields
        // hold default values.
        dependencies.mapComponents.mapControl = unsafe.allocateInstance(MapControl::class.java) as MapControl
        // Completing the job is what marks the map as ready.
        dependencies.mapComponents.job.complete()
        val location = MPLocation.Builder("L1").setName("Room 12").build().apply { showInfoWindow(true) }
        val controller = dependencies.getMapUiState()

        // As MapUiStateUpdate builds the state for a selection.
        val state = runBlocking {
            // The factory is a suspend call run under runBlocking, and its result is cast, so the
            // selection must yield the item-detail state.
            controller.selectedItemStateFactory(MapItemSelectionConfig(location = location), false,
                MenuItemMapper(controller, 1), ItemSelectionDependencyFactory(controller, 2))
        } as BottomSheetItemDetailController
        // selectItem runs as a coroutine on the main dispatcher, which executes only when the main
        // looper is idled.
        GlobalScope.launch(Dispatchers.Main) { state.selectItem() }
        // Ten idles of 100 ms advance the looper clock by one second and run whatever became due,
        // including the coroutine and anything it posts.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        // The title is looked up inside the bottom sheet's content container.
        val sheet = activity.findViewById<ViewGroup>(R.id.bottom_sheet_content_container)
        assertEquals("Room 12", sheet.findViewById<TextView>(R.id.title).text.toString())
    }
}
