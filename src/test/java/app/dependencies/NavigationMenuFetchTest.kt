/*
 * Follows a navigation menu fetch through the app graph: a page state change emitted on
 * pageStateChangeRenviTro leads the sequencer to fetch the menus endpoint the hello named and
 * publish the result in navigationState. One responder answers both hello and menus, branching on
 * the path. The order matters: build the dependencies, set up an activity so the hello can go
 * ahead, read appConfig and start collecting navigationState, and only then emit the state change.
 */
package app.dependencies

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.ClientHolder
import app.api.serveInPlaceOfNetwork
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.ParsedUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.application.TordelorApplication

@RunWith(RobolectricTestRunner::class)
class NavigationMenuFetchTest {

    @Test
    fun aPageStateChangeFetchesTheMenusThatTheHelloNamesIntoTheNavigationState() {
        // Kept so the shared client can be put back after the scope is cancelled.
        val network = ClientHolder.client
        serveInPlaceOfNetwork(mutableListOf()) { request ->
            if (request.url.encodedPath == "/site/menus") {
                """{"command":"menus","response":{"navigation":{"title":"Campus","sections":[]}}}"""
            } else {
                """{"command":"hello","response":{"rootURL":"http://localhost:8080","apiEndpoints":{"menus":"http://localhost:8080/site/menus"}}}"""
            }
        }
        val dependencies = EntryPointDependenciesImpl(ApplicationProvider.getApplicationContext<TordelorApplication>())
        // The hello waits for an activity to ask for the network on (requireInternetConnectionWithMessage).
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val sequencer = dependencies.appConfig
        // An empty collector keeps a subscriber on navigationState for the whole test.
        dependencies.coroutineScope.launch { sequencer.navigationState.collect { } }
        shadowOf(Looper.getMainLooper()).idle()

        // The page reports new menu state, as PageStateChangeGarleLixHandler hands it on.
        dependencies.pageStateChangeRenviTro.tryEmit(ParsedUrl("kgobridge://page/statechange?navigationMenuAPIState=n2"))
        // tryEmit returns without waiting, so the loop polls until navigationState is set or ten
        // seconds pass.
        val deadline = System.currentTimeMillis() + 10000
        while (sequencer.navigationState.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        dependencies.coroutineScope.cancel()
        ClientHolder.client = network

        // Campus is the title in the menus reply, so seeing it shows the fetch went to
        // /site/menus, the endpoint the hello named.
        assertEquals("Campus", sequencer.navigationState.value?.title)
    }
}
