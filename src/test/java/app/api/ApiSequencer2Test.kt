/*
 * Runs ApiSequencer2 end to end with every request answered in-process: each test installs a
 * responder through serve(), builds the sequencer as startSequencer() wires it, and waits on its
 * state flows. served records each outgoing request so tests can check paths and query parameters;
 * it is filled from IO threads, hence the synchronized reads. The location field drives the
 * LocationProvider given to the sequencer, which emits nothing until a test sets a non-null
 * update. The tests cover the hello request, the retry after server error 9, restoring the stored
 * result at the next start and the parsing of sites.json.
 */
package app.api

import android.location.Location
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.location.LocationProvider
import app.location.LocationUpdate
import app.network.HttpRequestParams
import app.network.LaunchUrlProvider
import app.network.PageRequest
import android.content.Context
import config.AppConfig
import errors.ContentRequestErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import login.LoginUrlWithOptionalOverriddenReturnUrl
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import resources.ResourceProvider

@RunWith(RobolectricTestRunner::class)
class ApiSequencer2Test {

    private val served = mutableListOf<Request>()
    /**
     * Null means no location yet; filterNotNull in the provider below keeps the sequencer waiting
     * until a test publishes one.
     */
    private val location = MutableStateFlow<LocationUpdate?>(null)

    private fun serve(answer: (Request) -> String) = serveInPlaceOfNetwork(served, answer)

    /** The sequencer as the app builds it at start, for the launch URL https://site.example.org/app. */
    private fun startSequencer(): ApiSequencer2 {
        val context: Context = ApplicationProvider.getApplicationContext()
        // Builds a fresh, fully set-up FragmentActivity each time the handler asks for one.
        val errorHandler = ContentRequestErrorHandler {
            Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        }
        val launch = Bundle().apply { putString("TordelorURL", "https://site.example.org/app") }
        val prefs = context.getSharedPreferences("test_launch", Context.MODE_PRIVATE)
        return ApiSequencer2(
            context, CoroutineScope(Dispatchers.IO), ResourceProvider(context.resources),
            ApiRequester(PageRequest(), errorHandler),
            object : LocationProvider {
                override fun configureLocation(locationRequestConfig: app.location.LocationRequestConfig) =
                    location.filterNotNull()
            },
            LaunchUrlProvider(launch, prefs), MutableStateFlow(LoginUrlWithOptionalOverriddenReturnUrl("", null)),
            MutableSharedFlow(), MutableSharedFlow(), null, errorHandler, null, null, null
        )
    }

    /**
     * Blocks until generalApiResponseState first holds a Success; earlier Loading or Error values
     * are skipped by filterIsInstance, and after ten seconds the timeout fails the test.
     */
    private fun awaitSuccess(sequencer: ApiSequencer2) = runBlocking {
        withTimeout(10000) { sequencer.generalApiResponseState.filterIsInstance<ApiResult.Success>().first() }
    }

    @Test
    fun launchHelloCarriesCapabilitiesAndHandsTheDeviceHeaderOn() {
        // Clearing the device header first means the d1 checked below can only come from the
        // hello's response header, which serve() sets on every answer.
        AppConfig.deviceHeader = null
        serve { """{"deployHash":"h1"}""" }

        val result = awaitSuccess(startSequencer())

        assertEquals("h1", result.deployHash)
        // The first recorded request is the hello; its path shows the launch URL's path /app kept
        // with tordelor/hello.json appended.
        val hello = synchronized(served) { served.first() }.url
        assertEquals("/app/tordelor/hello.json", hello.encodedPath)
        assertEquals("tab_bar,pageshow,viewinsettings", hello.queryParameter("_renvitro_capabilities"))
        // The device that the hello response named goes with the app's next request.
        runBlocking { ApiRequester(PageRequest(), ContentRequestErrorHandler { error("unused") })
            .fetch(HttpRequestParams("https://site.example.org/next")) }
        // The check goes through a new ApiRequester, so the device value from the hello outlives
        // the sequencer's own requester.
        assertEquals("d1", synchronized(served) { served.last() }.header("X-Tordelor-Device"))
    }

    @Test
    fun errorNineIsAskedAgainWithTheResolvedLocation() {
        // Branches on _renvitro_lat: a request without it publishes a location and answers error
        // 9, and the retry that carries coordinates gets the success.
        serve { request ->
            if (request.url.queryParameter("_renvitro_lat") == null) {
                // Setting the location inside the responder means it appears only after the first
                // hello was sent, so only the retry can pick it up.
                location.value = LocationUpdate.Success(Location("test").apply { latitude = 1.5; longitude = 2.5 })
                """{"error":{"code":9,"title":"","message":""}}"""
            } else """{"deployHash":"h2"}"""
        }

        val result = awaitSuccess(startSequencer())

        assertEquals("h2", result.deployHash)
        // served.last() is the retry; the coordinates 1.5 and 2.5 come back as the query strings
        // "1.5" and "2.5".
        val retry = synchronized(served) { served.last() }.url
        assertEquals("1.5", retry.queryParameter("_renvitro_lat"))
        assertEquals("2.5", retry.queryParameter("_renvitro_lon"))
    }

    @Test
    fun lastHelloResultIsRestoredAtTheNextStart() {
        serve { """{"deployHash":"h1","navigationMenuAPIHash":"n1"}""" }
        awaitSuccess(startSequencer())
        // Polls for the stored generalApiResponseKey, since the write happens in the background
        // and a second start before it lands would find nothing to restore.
        val stored = JsonPreferenceStore(ApplicationProvider.getApplicationContext<Context>()).prefsProvider()
        runBlocking { withTimeout(10000) { while (!stored.contains("generalApiResponseKey")) kotlinx.coroutines.delay(10) } }
        // The new start's own answer waits until the restored result has been read.
        val answered = java.util.concurrent.CountDownLatch(1)
        // Each request now blocks for up to ten seconds on the latch and then answers error 3, so
        // no fresh answer can replace the restored value before it is read.
        serve { answered.await(10, java.util.concurrent.TimeUnit.SECONDS); """{"error":{"code":3,"title":"","message":""}}""" }

        // Read straight after construction with no waiting, so the value must come from storage:
        // h1 and n1 from the first start.
        val restored = startSequencer().generalApiResponseState.value as ApiResult.Success
        // Releasing the latch lets the blocked request finish instead of holding an IO thread for
        // the full ten seconds.
        answered.countDown()

        assertEquals("h1", restored.deployHash)
        assertEquals("n1", restored.navigationMenuApiHash)
    }

    @Test
    fun sitesJsonOfTheSiteServerIsParsedIntoSitesWithTheirGroups() {
        // Requests ending in /sites.json get a one-site, one-group answer; everything else, the
        // hello included, gets a plain success.
        serve { request ->
            if (request.url.encodedPath.endsWith("/sites.json")) """{"command":"sites","response":{
                "sitegroups":{"north":{"title":"North"}},
                "sites":{"news":{"title":"News","sitegroup":"north","rootURL":"https://news.example.org"}}}}"""
            else """{"deployHash":"h1"}"""
        }

        val sites = runBlocking { withTimeout(10000) { startSequencer().sitesResponses.filterNotNull().first() } }

        assertTrue(synchronized(served) { served.any { it.url.encodedPath == "/app/tordelor/sites.json" } })
        val site = sites.sites.single()
        assertEquals("https://news.example.org", site.rootUrl)
        // The site's sitegroup key north is looked up in the sitegroups map, which gives the group
        // title North.
        assertEquals("North", site.siteGroup?.title)
    }
}
