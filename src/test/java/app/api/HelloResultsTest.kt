/*
 * Watches ApiSequencer2's helloResults flow for the launch site from start to finish. The
 * sequencer is wired as the app wires it, with a LocationProvider that never emits and a launch
 * URL given in a Bundle, and every request is answered with a hello that names a menus endpoint.
 * The collector records each value until the first Success, then the scope is cancelled and the
 * recorded order is checked.
 */
package app.api

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.location.LocationProvider
import app.network.LaunchUrlProvider
import app.network.PageRequest
import errors.ContentRequestErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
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
class HelloResultsTest {

    @Test
    fun helloOfTheLaunchSiteGoesFromLoadingToItsParsedResponse() {
        val served = mutableListOf<Request>()
        // The reply's rootURL ends with a slash; the baseUrl check below expects it trimmed.
        serveInPlaceOfNetwork(served) {
            """{"command":"hello","response":{"rootURL":"https://site.example.org/app/","apiEndpoints":{"menus":"https://site.example.org/menus"}}}"""
        }
        val context: Context = ApplicationProvider.getApplicationContext()
        val errorHandler = ContentRequestErrorHandler {
            Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        }
        // The launch URL is read from the TordelorURL key; its path /app is where
        // tordelor/hello.json is appended.
        val launch = Bundle().apply { putString("TordelorURL", "https://site.example.org/app") }
        val scope = CoroutineScope(Dispatchers.IO)
        val sequencer = ApiSequencer2(
            context, scope, ResourceProvider(context.resources), ApiRequester(PageRequest(), errorHandler),
            object : LocationProvider {
                // emptyFlow never emits, so no location is ever offered during this test.
                override fun configureLocation(locationRequestConfig: app.location.LocationRequestConfig) = emptyFlow<Nothing>()
            },
            LaunchUrlProvider(launch, context.getSharedPreferences("test_hello", Context.MODE_PRIVATE)),
            MutableStateFlow(LoginUrlWithOptionalOverriddenReturnUrl("", null)),
            MutableSharedFlow(), MutableSharedFlow(), null, errorHandler, null, null, null
        )

        val results = mutableListOf<ResultBase<HelloApiResponse>>()
        // first() with a predicate that appends records every value, including the Success that
        // ends the collection; the timeout fails the test after ten seconds.
        runBlocking { withTimeout(10000) { sequencer.helloResults.first { results += it; it is ResultBase.Success } } }
        // Cancelling the IO scope stops the sequencer's work once the values are in.
        scope.cancel()

        // The site's hello starts as loading, hands on its raw JSON, then the parsed response.
        assertEquals(ResultBase.Loading, results.first())
        // dropLast(1) leaves out the final Success, so the LoadedJson must arrive before it.
        assertTrue(results.dropLast(1).any { it is LoadedJson })
        val hello = (results.last() as ResultBase.Success).data
        assertEquals("https://site.example.org/app", hello.baseUrl)
        assertEquals("https://site.example.org/menus", hello.apiEndpoints?.menus)
        assertEquals("/app/tordelor/hello.json", synchronized(served) { served.last() }.url.encodedPath)
    }
}
