/*
 * Feeds canned Directions bodies and HTTP codes straight into RouteResultCallback.handleResponse,
 * with no request made, and checks what reaches the listener. answer() collects the route and the
 * error from one call, so each assertion reads the result of exactly that call.
 */
package directions

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.quadarix.core.MPRoute
import com.quadarix.core.OnRouteResultListener
import com.quadarix.core.errors.MIError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Google directions client turns the Directions answer into the SDK route, or into an error. */
@RunWith(RobolectricTestRunner::class)
class GoogleDirectionsAnswerTest {

    private val service =
        GoogleDirectionsService(ApplicationProvider.getApplicationContext<Context>(), "key")

    private fun answer(body: String?, code: Int): Pair<MPRoute?, MIError?> {
        var result: Pair<MPRoute?, MIError?>? = null
        RouteResultCallback(service, OnRouteResultListener { r, e -> result = r to e })
            .handleResponse(body, code)
        // The !! fails the test if handleResponse returned without calling the listener.
        return result!!
    }

    @Test
    fun firstRouteIsDeliveredWithStepGeometryFromItsPolyline() {
        // Two routes; only the first, with one leg and one walking step, is expected to be
        // delivered, its step geometry decoded from the polyline points.
        val body = """{"status":"OK","routes":[{"summary":"A","legs":[{"steps":[
            {"travel_mode":"WALKING","polyline":{"points":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}]}]},
            {"summary":"B","legs":[]}]}"""
        val (route, error) = answer(body, 200)

        assertNull(error)
        val geometry = route!!.legs.single().steps.single().geometry
        assertEquals(3, geometry.size)
        assertEquals(38.5, geometry[0].lat, 1e-5)
        assertEquals(-126.453, geometry[2].lng, 1e-5)
    }

    @Test
    fun emptyRoutesDeniedStatusAndHttpFailureBecomeErrors() {
        // An OK status with an empty routes array still ends as an error, with code 3006.
        assertEquals(3006, answer("""{"status":"OK","routes":[]}""", 200).second!!.code)

        val denied = answer("""{"status":"REQUEST_DENIED","error_message":"bad key"}""", 200).second!!
        assertEquals(3001, denied.code)
        // The message joins the status and the error_message with " : ".
        assertEquals("REQUEST_DENIED : bad key", denied.message)

        // No body and HTTP 400: no route, and the error keeps the HTTP code as its status.
        val failed = answer(null, 400)
        assertNull(failed.first)
        assertEquals(400, failed.second!!.status)
    }
}
