/*
 * Sends content requests carrying a plugin URL through PluginRenviTroContentRequestHandler, with
 * the plugin registered in PluginRegistry at two versions. At version "1" the handler starts the
 * plugin screen and returns Cleared. At version "2" it returns NotHandled with PluginNotFound and
 * starts nothing.
 */
package com.welbemex.mapspeople

import android.app.Activity
import android.net.Uri
import app.integration.Plugin
import app.integration.PluginRegistry
import content.ContentRequest
import content.pipeline.NotHandledReason
import content.pipeline.PipelineResult
import content.requesthandler.renvitro.PluginRenviTroContentRequestHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import link.ParsedUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapsPeoplePluginRouteTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Unconfined starts the handler's coroutines on the calling thread. The activity is supplied
     * through a lambda, and the last callback does nothing.
     */
    private val handler = PluginRenviTroContentRequestHandler(CoroutineScope(Dispatchers.Unconfined), { activity }, {})

    /**
     * Uri.encode escapes the plugin URL's separators, so the whole URL travels as the value of one
     * query parameter.
     */
    private fun request(pluginUrl: String) =
        ContentRequest(ParsedUrl("https://site.example/map?_renvitro_nativeplugin=" + Uri.encode(pluginUrl)))

    @After
    fun tearDown() {
        // The registry is a shared map, so each test's registration is removed before the next
        // test runs.
        PluginRegistry.pluginsByName.clear()
    }

    @Test
    fun nativePluginUrlStartsThePluginScreenWithTheUrl() {
        PluginRegistry.pluginsByName["mapspeople"] = Plugin("mapspeople", "1", Activity::class.java)
        val request = request("renvitro://mapspeople?venue_id=V1")

        assertEquals(PipelineResult.Cleared, handler.handle(request))

        // Robolectric records started activities on the activity's shadow; the next one here is
        // the plugin screen.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Activity::class.java.name, started.intent.component!!.className)
        // The raw outer URL is passed under originalRenviTro. The plugin URL's query parameters
        // become extras, so venue_id=V1 gives the extra venue_id "V1".
        assertEquals(request.url.rawUrl, started.intent.getStringExtra("originalRenviTro"))
        assertEquals("V1", started.intent.getStringExtra("venue_id"))
    }

    @Test
    fun pluginNewerThanTheUrlAsksIsNotFound() {
        PluginRegistry.pluginsByName["mapspeople"] = Plugin("mapspeople", "2", Activity::class.java)
        val request = request("renvitro://mapspeople?venue_id=V1")

        val result = handler.handle(request)

        // Same URL, but the registered plugin's version is "2" instead of "1", and the handler
        // reports the plugin as not found.
        assertEquals(NotHandledReason.PluginNotFound, (result as PipelineResult.NotHandled).reason)
        // null means no activity was started.
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }
}
