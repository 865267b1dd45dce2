/*
 * Drives the app's startup config sequence with the network answered locally: the hello response
 * names a site_config endpoint, and the test checks that this endpoint is fetched next and parsed
 * into siteConfigState. Every request is recorded in served, so the order of the hello and config
 * calls can be checked after the state arrives.
 */
package app.dependencies

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.api.serveInPlaceOfNetwork
import app.network.ClientHolder
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.application.TordelorApplication

@RunWith(RobolectricTestRunner::class)
class SiteConfigFetchTest {

    @Test
    fun theSiteConfigThatTheHelloNamesIsFetchedAfterItIntoTheSiteConfigState() {
        // Kept so the shared client can be put back at the end, and later tests then reach the
        // original client again.
        val network = ClientHolder.client
        val served = mutableListOf<Request>()
        // Every path other than /site/config gets the hello body, so the hello request at
        // /tordelor/hello.json is answered by the else branch.
        serveInPlaceOfNetwork(served) { request ->
            if (request.url.encodedPath == "/site/config") {
                """{"command":"site_config","response":{"siteTheme":{"topBar":{"style":"dark"},"bottomNavigation":{"selectedColor":"#1E4D8C"}},"topNavBarImageURL":"http://localhost:8080/logo.png","siteHomeHasTopNavBar":false}}"""
            } else {
                """{"command":"hello","response":{"rootURL":"http://localhost:8080","apiEndpoints":{"site_config":"http://localhost:8080/site/config"}}}"""
            }
        }
        val dependencies = EntryPointDependenciesImpl(ApplicationProvider.getApplicationContext<TordelorApplication>())
        // The hello waits for an activity to ask for the network on (requireInternetConnectionWithMessage).
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val sequencer = dependencies.appConfig
        // Collected in the dependencies' own scope so the state has a subscriber while the loop
        // below waits.
        dependencies.coroutineScope.launch { sequencer.siteConfigState.collect { } }
        // Polls for up to ten seconds and idles the main looper on each round so posted
        // main-thread work runs; a value still null after the deadline fails at the !! below.
        val deadline = System.currentTimeMillis() + 10000
        while (sequencer.siteConfigState.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Cancelling the scope stops the collector and any work started in it before the
        // assertions run.
        dependencies.coroutineScope.cancel()
        ClientHolder.client = network

        val siteConfig = sequencer.siteConfigState.value!!
        assertEquals("http://localhost:8080/logo.png", siteConfig.topNavBarImageUrl)
        assertEquals("dark", siteConfig.siteTheme.themeInfo?.styleName)
        // The colour "#1E4D8C" gains an opaque alpha byte, which gives 0xFF1E4D8C as an Int.
        assertEquals(0xFF1E4D8C.toInt(), siteConfig.siteTheme.bottomNavigation?.selectedColor)
        assertEquals(false, siteConfig.siteHomeHasTopNavBar)
        val paths = synchronized(served) { served.map { it.url.encodedPath } }
        assertEquals("/site/config", paths.last())
        // The hello must come before the final /site/config request: its index has to lie in 0
        // until lastIndex, so it can be neither missing (-1) nor last.
        assertTrue(paths.indexOf("/tordelor/hello.json") in 0 until paths.lastIndex)
    }
}
