/*
 * Opens the map screen through a plugin link with venue_id=V1 using withMap. Checks the started
 * activity's intent extra and the fragment in its map container.
 */
package com.welbemex.mapspeople.activity

import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.map.MapScreens.withMap
import com.welbemex.mapspeople.map.mapbox.MapboxFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapsPeopleOpenFromAppTest {

    /** The app's start registers the map plugin; a plugin link opened in the app starts the map screen. */
    @Test
    fun aPluginLinkOpensTheMapScreenWithItsMapFragment() = withMap("venue_id=V1") { activity ->
        assertEquals("V1", activity.intent.getStringExtra("venue_id"))
        // The fragment in the mapboxFragment container must be a MapboxFragment.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mapboxFragment) is MapboxFragment)
    }
}
