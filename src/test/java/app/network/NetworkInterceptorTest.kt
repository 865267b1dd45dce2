/*
 * Tests NetworkInterceptor by chaining it ahead of a last interceptor that answers every request
 * itself and records it in served. Requests the interceptor makes while following a redirect
 * therefore show up as extra entries. The callbacks set in callbacks() collect login redirects and
 * turn the other two into no-ops. Three paths are covered: a 302 after a POST, a redirect to the
 * site login, and a 401 on a background request.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkInterceptorTest {

    private val interceptor = NetworkInterceptor()
    /**
     * Filled in call order, so index 0 is always the request the test made.
     */
    private val served = mutableListOf<Request>()
    private val loginRedirects = mutableListOf<LoginRedirect>()

    /** Answers in place of the network: [answer] gives the code and headers for each request. */
    private fun client(answer: (Request) -> Pair<Int, Map<String, String>>) = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .addInterceptor(Interceptor { chain ->
            val request = chain.request().also { served += it }
            val (code, headers) = answer(request)
            // The body names the requested URL, so each answer can be told apart.
            val builder = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body("body of ${request.url}".toResponseBody())
                .networkResponse(Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("m").build())
            // header() replaces any earlier value with the same name, so each name in the map
            // appears once.
            headers.forEach { (name, value) -> builder.header(name, value) }
            builder.build()
        })
        .build()

    @Before
    fun callbacks() {
        interceptor.onLoginRedirect = { loginRedirects += it }
        interceptor.onBackgroundResponse = {}
        interceptor.onSiteRedirect = {}
    }

    @Test
    fun postAnsweredWith302IsFollowedAsGetToTheResolvedLocation() {
        // Only /app/form redirects; the followed request to the relative Location gets 200.
        val client = client { if (it.url.encodedPath == "/app/form") 302 to mapOf("Location" to "done?x=1") else 200 to emptyMap() }

        val response = client.newCall(Request.Builder().url("https://site.example.org/app/form")
            .post("a=1".toRequestBody()).header("If-None-Match", "\"e1\"").build()).execute()

        assertEquals(200, response.code)
        // served[0] is the POST, and served[1] is the follow-up the interceptor made.
        val followed = served[1]
        // The relative "done?x=1" resolves against /app/form to /app/done?x=1.
        assertEquals("https://site.example.org/app/done?x=1", followed.url.toString())
        assertEquals("GET", followed.method)
        // The conditional header is not carried over to the followed request.
        assertNull(followed.header("If-None-Match"))
        // The 302 can still be reached as priorResponse of the final response.
        assertEquals(302, response.priorResponse!!.code)
    }

    @Test
    fun redirectToTheSiteLoginIsHandedToTheCallbackWithTheRequestedUrl() {
        val client = client { 302 to mapOf("Location" to "https://site.example.org/login?_kgologin_action=login") }

        val response = client.newCall(Request.Builder().url("https://site.example.org/private").build()).execute()

        // The login redirect is not followed: the call ends with code 603 and only the first
        // request was served.
        assertEquals(603, response.code)
        assertEquals(1, served.size)
        val redirect = loginRedirects.single()
        // The callback gets the URL that was requested, not the redirect target.
        assertEquals("https://site.example.org/private", redirect.initiatingUrl)
        assertEquals("https://site.example.org/login?_kgologin_action=login", redirect.loginUrl.toString())
    }

    @Test(expected = NetworkInterceptor.UnauthorizedException::class)
    fun backgroundRefreshAnsweredWith401Fails() {
        // A 401 on a request tagged as background ends in UnauthorizedException rather than a
        // response.
        val client = client { 401 to emptyMap() }

        // The tag is a map with backgroundRequest set to "true", which is how the request is
        // marked as background.
        client.newCall(Request.Builder().url("https://site.example.org/page")
            .tag(hashMapOf("backgroundRequest" to "true")).build()).execute()
    }
}
