/*
 * Opens the map with a link naming a custom property and a room-booking module, and checks the
 * room's detail sheet. It then clicks the booking button and waits for the module screen's web
 * view to load the booking page from the stub server.
 */
package com.welbemex.mapspeople.map

import android.widget.TextView
import com.welbemex.mapspeople.R
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.welbemex.mapspeople.map.MapDataServer.Companion.idleUntil
import com.welbemex.mapspeople.map.MapScreens.module
import com.welbemex.mapspeople.map.MapScreens.settle
import com.welbemex.mapspeople.map.MapScreens.started
import com.welbemex.mapspeople.map.MapScreens.withMap
import welbemex.tordelor.activity.ModuleActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapDeepLinkFromStartTest {

    /**
     * Returns the view if it is a WebView; otherwise it searches the children depth first and
     * returns the first WebView found, or null.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    /**
     * A custom-property link shows its room with the app config's category name and the booking
     * button, which brings the module back with the booking page.
     */
    @Test
    fun aCustomPropertyLinkShowsTheRoomWithItsCategoryNameAndBooking() = withMap("venue_id=V1&custom_property_name=roomnumber&custom_property_value=101" +
            "&module_room_reservation=rooms&path_room_reservation=book") { activity ->
        assertEquals("Meeting Room A", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Meeting rooms", activity.findViewById<TextView>(R.id.categories).text.toString())
        // The booking button is the first child of the link_button group.
        val book = activity.findViewById<android.view.ViewGroup>(R.id.link_button).getChildAt(0) as TextView
        assertEquals("Book", book.text.toString())

        // The booking button brings the module back, which shows the booking page from the server.
        started(ModuleActivity::class.java) { book.performClick(); settle() }
        // Polls until the module window's WebView has loaded data whose base URL contains /rooms/,
        // skipping earlier loads.
        val page = idleUntil { webView(module.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL }?.takeIf { "/rooms/" in it.baseUrl } }
        // module_room_reservation=rooms gives the /rooms/ path. path_room_reservation=book
        // together with custom_property_value=101 gives relativePath=/book/101.
        assertEquals("http://localhost:8080/rooms/page?relativePath=/book/101", page.baseUrl)
        // The page body carries the same path and query as the base URL, so it reflects what the
        // server was asked for.
        assertEquals("<html>/rooms/page?relativePath=/book/101</html>", page.data)
    }
}
