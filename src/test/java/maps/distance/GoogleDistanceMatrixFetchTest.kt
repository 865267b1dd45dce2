/*
 * Runs one FetchRunnable on the test thread against a DistanceMatrixService whose client answers
 * every call from an interceptor, so nothing leaves the process. The body has one row whose two
 * elements both failed. CallbackHandler hands the outcome to the listener, which must get no
 * response and an error whose message has one non-empty line per failed element.
 */
package maps.distance

import app.binding.CallbackHandler
import app.bridge.FetchRunnable
import com.quadarix.core.MPDistanceMatrixResponse
import com.quadarix.core.MPJsonParser
import com.quadarix.core.OnDistanceMatrixResultListener
import com.quadarix.core.errors.MIError
import com.quadarix.googlemaps.services.distancematrix.DistanceMatrixResponse
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The distance-matrix fetch hands the answer to the service's listener; an answer whose elements
 * all failed reaches it as error 3008 with no response.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleDistanceMatrixFetchTest {

    @Test
    fun answerWithNoUsableElementReachesTheListenerAsAnError() {
        // Registers DistanceMatrixResponse's own deserializer with MPJsonParser before any body is
        // parsed.
        MPJsonParser.registerTypeAdapter(DistanceMatrixResponse::class.java, DistanceMatrixResponse.DistanceMatrixResponseDeserializer())
        val json = """{"status":"OK","origin_addresses":["A"],"destination_addresses":["B","C"],
            "rows":[{"elements":[{"status":"NOT_FOUND"},{"status":"ZERO_RESULTS"}]}]}"""
        val service = DistanceMatrixService(RuntimeEnvironment.getApplication(), "key")
        // Every call gets a 200 with the JSON above, built on the call's own request.
        service.activeClient = OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(json.toResponseBody()).build()
        }.build()
        var answer: Pair<MPDistanceMatrixResponse?, MIError?>? = null
        val listener = OnDistanceMatrixResultListener { response, error -> answer = response to error }

        val request = Request.Builder().url("https://distancematrix.test/json?origins=1,2&destinations=3,4").build()
        // The assertions read answer right after run() returns, so the listener has to be called
        // by then.
        FetchRunnable(service, request, 2, CallbackHandler(service, listener)).run()

        assertNull(answer!!.first)
        assertEquals(3008, answer!!.second!!.code)
        assertEquals(2, answer!!.second!!.message.lines().count { it.isNotEmpty() })
    }
}
