/*
 * Checks how FetchRunnable reports an HTTP exchange to its ResponseListener: run() is called on
 * the current thread and the listener's body and code are captured. An answered request passes on
 * the body and its real status, even 404, while a call that throws IOException is reported as a
 * null body with code 400.
 */
package app.bridge

import app.http.RequestSender
import app.response.ResponseListener
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class FetchRunnableResponseTest {
    /**
     * Each sender gets a client built around only the given interceptor, and neither interceptor
     * calls proceed, so no request leaves the process.
     */
    private fun sender(interceptor: Interceptor) = object : RequestSender {
        override val client: OkHttpClient? = OkHttpClient.Builder().addInterceptor(interceptor).build()
    }

    private fun fetch(sender: RequestSender): Pair<String?, Int> {
        var answer: Pair<String?, Int>? = null
        val request = Request.Builder().url("https://example.invalid/distancematrix/json").build()
        // run() is called directly, so the listener must have fired before it returns, or answer!!
        // throws.
        FetchRunnable(sender, request, 2, ResponseListener { body, code -> answer = body to code }).run()
        return answer!!
    }

    @Test
    fun answerCarriesBodyAndStatus_failedCallIsReportedAs400() {
        val served = sender(Interceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(404).message("Not Found")
                .body("{\"status\":\"NOT_FOUND\"}".toResponseBody()).build()
        })
        assertEquals("{\"status\":\"NOT_FOUND\"}" to 404, fetch(served))

        val failing = sender(Interceptor { throw IOException("offline") })
        assertEquals(null to 400, fetch(failing))
    }
}
