/*
 * Runs garlelix bridge handlers against a recording WebBridge and checks the one payload each
 * sends back. A handler reads its callback id from the URL's callback parameter and echoes it in
 * the reply. GeolocationHandler gets positions from a locationProvider that the test replaces
 * before execute, so the platform's location service is never asked. A position update becomes a
 * success payload with the position as JSON, and an error update becomes an error payload.
 * UnknownHandler answers with an error.
 */
package garlelix

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.Uri
import app.bridge.JsPayload
import app.bridge.ResultCallback
import app.bridge.WebBridge
import app.location.LocationError
import app.location.LocationProvider
import app.location.LocationRequestConfig
import app.location.LocationUpdate
import garlelix.handler.GeolocationHandler
import garlelix.handler.KgoHandler
import garlelix.handler.UnknownHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BridgeHandlerTest {
    /**
     * Records every payload in order; getCoroutineScope throws, so a handler that reaches for the
     * bridge's scope fails the test, and no activity is ever started.
     */
    private class PageBridge : WebBridge {
        val payloads = mutableListOf<JsPayload>()
        override fun getCoroutineScope(): CoroutineScope = throw UnsupportedOperationException()
        override fun startActivityForHandler(intent: Intent, resultCallback: ResultCallback, requestCode: Int) = Unit
        override fun dispatchPayload(payload: JsPayload) { payloads += payload }
    }

    /**
     * Its flow emits the given update once and completes, whatever request config is passed.
     */
    private class OneUpdate(val update: LocationUpdate) : LocationProvider {
        override fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationUpdate> = flowOf(update)
    }

    /**
     * A created, started and resumed activity, since the handlers are built with one.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun geolocationCallIsAnsweredWithThePosition() = runBlocking {
        val bridge = PageBridge()
        val location = Location("gps").apply { latitude = 55.68; longitude = 12.57 }
        val handler = GeolocationHandler(Uri.parse("garlelix://geolocation/?callback=7"), activity, bridge)
        // Set before execute, so only this one update is ever seen.
        handler.locationProvider = OneUpdate(LocationUpdate.Success(location))

        handler.execute()

        // single() also fails unless exactly one payload was dispatched.
        val reply = bridge.payloads.single()
        assertEquals(7, reply.callbackId)
        assertEquals(KgoHandler.STATUS_SUCCESS, reply.status)
        assertEquals(55.68, JSONObject(reply.json).getDouble("latitude"), 1e-9)
    }

    @Test
    fun geolocationErrorIsAnsweredAsAnError() = runBlocking {
        val bridge = PageBridge()
        val handler = GeolocationHandler(Uri.parse("garlelix://geolocation/?callback=3"), activity, bridge)
        handler.locationProvider = OneUpdate(LocationUpdate.Error(LocationError.ProviderNotEnabled))

        handler.execute()

        assertEquals(KgoHandler.STATUS_ERROR, bridge.payloads.single().status)
    }

    @Test
    fun unknownCallIsAnsweredWithAnError() = runBlocking {
        val bridge = PageBridge()
        UnknownHandler(Uri.parse("garlelix://people/remove?callback=2"), activity, bridge).execute()
        assertEquals(2, bridge.payloads.single().callbackId)
        assertEquals(KgoHandler.STATUS_ERROR, bridge.payloads.single().status)
    }
}
