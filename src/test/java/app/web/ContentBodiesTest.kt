/*
 * Checks ContentBodies. A form post becomes a POST request whose body is the url-encoded form and
 * whose parent request points at the Referer header's url. A multipart body takes its boundary
 * from the Content-Type header, and building one fails with BoundaryException when the header has
 * none.
 */
package app.web

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentBodiesTest {

    @Test
    fun formPostBecomesAPostRequestWithItsEncodedBodyAndReferer() {
        val request = ContentBodies.createPostRequest(
            ContentBodies.Data(
                url = "https://site.example.org/form",
                contentType = "application/x-www-form-urlencoded",
                json = """{"a": "1 2", "tags[]": "[\"x\", \"y\"]"}""",
                headers = mapOf("Referer" to "https://site.example.org/page"),
            )
        )

        val params = request.httpParams!!
        assertEquals("POST", params.method)
        // Multi-select fields become one pair per selected option.
        assertEquals("a=1+2&tags[]=x&tags[]=y", params.postBody)
        assertEquals("https://site.example.org/page", (request.parentRequest as content.ContentRequest).renviTro.url)
    }

    @Test
    fun multipartBodyTakesTheBoundaryFromTheContentTypeHeader() {
        val body = ContentBodies.buildBody(
            ContentBodies.Data("https://a.example/f", "multipart/form-data", """{"k": "v"}""",
                mapOf("Content-Type" to "multipart/form-data; boundary=XyZ"))
        )

        // Each part is framed by the boundary with CRLF line ends, the space in "1 2" style values
        // is not involved here, and the body ends with the boundary followed by two dashes.
        assertEquals("--XyZ\r\nContent-Disposition: form-data; name=\"k\"\r\n\r\nv\r\n--XyZ--", body)
    }

    @Test(expected = ContentBodies.BoundaryException::class)
    fun multipartWithoutBoundaryFails() {
        ContentBodies.buildBody(ContentBodies.Data("https://a.example/f", "multipart/form-data", "{}", emptyMap()))
    }
}
