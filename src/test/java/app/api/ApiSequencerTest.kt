/*
 * Tests ApiSequencer and ApiRequester directly, with every request of the shared client answered
 * in-process and recorded in served. Each ApiSequencer gets a new requester and an IO scope. The
 * tests check how the hello URL is built, that a newer request of the same kind cancels one still
 * pending, and that a failed call gives null and shows an alert dialog.
 */
package app.api

import androidx.fragment.app.FragmentActivity
import app.network.ClientHolder
import app.network.HttpRequestParams
import app.network.PageRequest
import errors.ContentRequestErrorHandler
import java.io.IOException
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ApiSequencerTest {

    private val served = mutableListOf<Request>()
    private val errorHandler = ContentRequestErrorHandler {
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun serve(answer: (Request) -> String) = serveInPlaceOfNetwork(served, answer)

    private fun sequencer() = ApiSequencer(ApiRequester(PageRequest(), errorHandler), CoroutineScope(Dispatchers.IO))

    @Test
    fun helloRequestCarriesTheQueryParametersOnTheHelloPath() = runBlocking {
        serve { "{}" }

        // The base URL ends with a slash, yet the expected path has no doubled slash; a value list
        // is joined with commas, and a parameter whose list is empty is left out entirely, as the
        // check on queryParameterNames shows.
        val response = sequencer().fetchHelloJson("https://site.example.org/app/", linkedMapOf(
            "_renvitro_capabilities" to listOf("tab_bar", "pageshow"), "_renvitro_lat" to emptyList()))

        val url = served.single().url
        assertEquals("/app/tordelor/hello.json", url.encodedPath)
        assertEquals("tab_bar,pageshow", url.queryParameter("_renvitro_capabilities"))
        assertEquals(setOf("_renvitro_capabilities"), url.queryParameterNames)
        assertEquals("{}", response!!.responseJson)
        // The response keeps its headers, so the d1 header that serve() sets is readable as a
        // one-element list.
        assertEquals(listOf("d1"), response.headers!!["X-Tordelor-Device"])
    }

    @Test
    fun newerRequestOfTheSameKindCancelsThePendingOne() = runBlocking {
        val release = CountDownLatch(1)
        // The /slow answer blocks its IO thread on the latch until released, which keeps the first
        // fetchSearch pending while the second one runs.
        serve { if (it.url.encodedPath == "/slow") release.await().let { "slow" } else "fast" }
        val sequencer = sequencer()

        val first = async(Dispatchers.IO) { runCatching { sequencer.fetchSearch("https://site.example.org/slow", emptyMap()) } }
        // Spins until the slow request has reached the interceptor, so the second fetch surely
        // finds a pending request to cancel.
        while (synchronized(served) { served.isEmpty() }) yield()
        val second = sequencer.fetchSearch("https://site.example.org/fast", emptyMap())
        // Releasing the latch after the second call returned frees the interceptor thread still
        // blocked on the slow request.
        release.countDown()

        assertEquals("fast", second)
        // runCatching holds the first call's CancellationException as its result instead of
        // letting it cancel the async.
        assertTrue(first.await().exceptionOrNull() is CancellationException)
    }

    @Test
    fun failedRequestGivesNullAndShowsTheError() = runBlocking {
        // This client throws IOException from its interceptor, so the call fails before anything
        // is sent.
        ClientHolder.client = OkHttpClient.Builder().addInterceptor(Interceptor { throw IOException("offline") }).build()

        val response = ApiRequester(PageRequest(), errorHandler).fetch(HttpRequestParams("https://site.example.org/x"))

        assertNull(response)
        // The exception's message, offline, is expected as the message of the latest alert dialog.
        assertEquals("offline", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }
}
