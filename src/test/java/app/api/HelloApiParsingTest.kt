/*
 * Checks how a hello reply becomes a HelloApiResponse. ResponseParser reads the JSON envelope,
 * SiteConfigSerializer writes a response back out and HelloApiResponseParser reads that form
 * again, and ApiResult.Factory reads the error or success envelope of the general API. One fixture
 * covers the root URL, authentication, tabs, modules, capabilities and endpoints together.
 */
package app.api

import app.json.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelloApiParsingTest {

    /**
     * rootURL ends with two slashes and the second module has no id; the tests expect both slashes
     * dropped and the module without an id left out.
     */
    private val hello = """
        {"command": "hello", "response": {
          "version": "7.2", "rootURL": "https://site.example.org/app//", "homeURL": "/home",
          "authentication": {"required": true, "authority": "sso", "authURL": "https://site.example.org/login"},
          "tabInfo": {"tabs": [{"id": "t1", "title": "Home", "rootURL": "/home", "iconType": "house"}]},
          "modules": [{"id": "news"}, {"parentId": "orphan"}],
          "capabilities": {"tab_bar": true, "pageshow": false},
          "apiEndpoints": {"menus": "/api/menus", "device_register": "/api/register", "outbound_link": "/api/out"}
        }}
    """

    @Test
    fun helloResponseParsesIntoTheApiEndpoints() {
        val response = ResponseParser().invoke(hello)

        assertEquals("https://site.example.org/app", response.baseUrl)
        // Without appURL the app URL falls back to the scheme and authority of the root URL.
        assertEquals("https://site.example.org", response.appUrl)
        // Endpoints compare by position: only the three keys present in the JSON are filled, and
        // every other slot stays null.
        assertEquals(ApiEndpoints(null, "/api/menus", null, "/api/register", null, "/api/out"), response.apiEndpoints)
        // Capabilities keep their JSON order, and a false value is kept, not dropped.
        assertEquals(listOf(Capability("tab_bar", true), Capability("pageshow", false)), response.capabilities)
        assertEquals(listOf(Module("news", null)), response.modules)
        val auth = response.authentication!!
        assertTrue(auth.isRequired)
        // The JSON has no authenticated flag, and isAuthenticated comes out false.
        assertEquals(false, auth.isAuthenticated)
        assertEquals("https://site.example.org/login", auth.authUrl)
        assertEquals("Home", (response.tabConfiguration as Tabbed).tabInfos.single()!!.title)
    }

    @Test
    fun cachedSiteConfigurationParsesBackToTheSameResponse() {
        val response = ResponseParser().invoke(hello)
        // The serializer's result is nullable, hence !!; a full response is expected to serialize.
        val cached = SiteConfigSerializer().invoke(response)!!

        // The serialized form is read back through HelloApiResponseParser on the parsed JSON, not
        // through ResponseParser.
        val restored = HelloApiResponse.HelloApiResponseParser.parse(JsonUtils.parse(cached))

        assertEquals(response.capabilities, restored.capabilities)
        assertEquals(response.apiEndpoints, restored.apiEndpoints)
        assertEquals(response.tabConfiguration, restored.tabConfiguration)
    }

    @Test
    fun missingTabsGiveTheEmptyTabConfiguration() {
        // Only rootURL is present: a missing tabInfo gives EmptyResultSingleton rather than null,
        // while authentication and apiEndpoints stay null.
        val response = ResponseParser().invoke("""{"command": "hello", "response": {"rootURL": "https://a.example"}}""")

        assertEquals(EmptyResultSingleton, response.tabConfiguration)
        assertNull(response.authentication)
        assertNull(response.apiEndpoints)
    }

    @Test(expected = ApiCommandException::class)
    fun replyToAnotherCommandIsRejected() {
        // A reply whose command is menus instead of hello makes ResponseParser throw
        // ApiCommandException.
        ResponseParser().invoke("""{"command": "menus", "response": {}}""")
    }

    @Test
    fun serverErrorInTheEnvelopeBecomesAnErrorResult() {
        val envelope = JsonUtils.parse("""{"error": {"code": 9, "title": "Location", "message": "needs location"}}""")

        val error = ApiResult.Factory.parseError(envelope)

        assertEquals(ApiResult.Error(ServerError(9, "Location", "needs location")), error)
        // A JSON null error beside other fields counts as no error, and parseResult then reads the
        // deployHash as a Success.
        assertNull(ApiResult.Factory.parseError(JsonUtils.parse("""{"error": null, "deployHash": "d1"}""")))
        assertEquals("d1", (ApiResult.Factory.parseResult(JsonUtils.parse("""{"deployHash": "d1"}""")) as ApiResult.Success).deployHash)
    }
}
