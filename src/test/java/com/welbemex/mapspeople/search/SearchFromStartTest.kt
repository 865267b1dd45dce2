/*
 * Runs search from a loaded map. It opens and closes the search screen, reads the results for
 * typed text, checks the no-results message, and picks a result to show its sheet on the map.
 * Search is its own activity, so each opening captures the launch with started and then builds it.
 * resultsFor types the text, settles, and reads the titles of the laid-out result rows.
 */
package com.welbemex.mapspeople.search

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.map.MapDataServer.Companion.idleUntil
import com.welbemex.mapspeople.map.MapScreens.mapScreen
import com.welbemex.mapspeople.map.MapScreens.settle
import com.welbemex.mapspeople.map.MapScreens.started
import com.welbemex.mapspeople.map.MapScreens.withMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchFromStartTest {

    /** The titles that the result list shows once [text] is typed in the search field. */
    private fun SearchMapActivity.resultsFor(text: String): List<String> {
        findViewById<EditText>(R.id.search_field).setText(text)
        settle()
        val list = findViewById<RecyclerView>(R.id.search_result_locations)
        // measure(0, 0) followed by a 1000 by 5000 layout gives the list room to create a row for
        // each result.
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    /** The map's search button opens search; places and floors are found by name, each once, "zzzz" finds none, a pick shows its sheet; back closes search. */
    @Test
    fun searchFindsPlacesAndAPickShowsItsSheet() = withMap("venue_id=V1") { map ->
        fun openSearch() = Robolectric.buildActivity(SearchMapActivity::class.java, started(SearchMapActivity::class.java) {
            // The click is followed by idling the main looper, so the search launch is recorded
            // before started looks for it.
            map.findViewById<View>(R.id.search_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }).setup()
        // Back closes search; the map screen comes back.
        val closed = openSearch()
        closed.get().onBackPressed()
        settle()
        assertTrue(closed.get().isFinishing)
        // The lifecycle is driven by hand: search pauses, the map screen resumes as on a return,
        // then search stops and is destroyed.
        closed.pause(); mapScreen.pause().resume(); closed.stop().destroy()

        // This is a second search screen, opened after the first one closed.
        val search = openSearch().get()
        val noResults = search.findViewById<TextView>(R.id.search_result_no_results_message)

        assertEquals(listOf("Coffee bar"), search.resultsFor("Coffee"))
        assertEquals(listOf("Meeting Room A"), search.resultsFor("Meeting"))
        // A floor is one entry, though the map's own sync after the load makes the building's floors anew.
        assertEquals(listOf("First floor"), search.resultsFor("First floor"))
        // With results the message stays hidden. "zzzz" matches nothing, so the message shows.
        assertEquals(View.GONE, noResults.visibility)
        assertEquals(emptyList<String>(), search.resultsFor("zzzz"))
        assertEquals(View.VISIBLE, noResults.visibility)
        assertEquals("No results", noResults.text.toString())

        // Searching again makes row 0 "Coffee bar" before it is clicked.
        search.resultsFor("Coffee")
        search.findViewById<RecyclerView>(R.id.search_result_locations).getChildAt(0).performClick()
        settle()
        // Polls the map screen's title until the picked place's sheet shows a non-empty name.
        assertEquals("Coffee bar", idleUntil { map.findViewById<TextView>(R.id.title)?.text?.toString()?.takeIf { it.isNotEmpty() } })
    }
}
