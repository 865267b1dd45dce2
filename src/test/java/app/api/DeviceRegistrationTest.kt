/*
 * Follows push-message device registration through the whole app graph built by
 * EntryPointDependenciesImpl. The responder answers /device/register with a device id and pass key
 * and every other request with a hello that names the register endpoint. The test waits for the
 * hello, checks that nothing registers without a token, then hands two tokens to the messaging
 * service in turn: the first registration has no device id, and the second carries the id and pass
 * key from the first answer. The scope is cancelled and the original client put back at the end,
 * since ClientHolder.client is shared.
 */
package app.api

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.dependencies.EntryPointDependenciesImpl
import app.network.ClientHolder
import com.google.firebase.messaging.FirebaseMessagingService
import kotlinx.coroutines.cancel
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.application.TordelorApplication
import welbemex.tordelor.notifications.TordelorFirebaseListenerService

@RunWith(RobolectricTestRunner::class)
class DeviceRegistrationTest {

    @Test
    fun eachNewTokenRegistersAtTheHellosEndpointAndTheStoredAnswerGoesBackWithTheNext() {
        // Kept so the shared client can be put back once the test ends.
        val network = ClientHolder.client
        val served = mutableListOf<Request>()
        serveInPlaceOfNetwork(served) { request ->
            if (request.url.encodedPath == "/device/register") {
                """{"command":"register","response":{"device_id":"dev-1","pass_key":"key-1"}}"""
            } else {
                """{"command":"hello","response":{"rootURL":"http://localhost:8080","apiEndpoints":{"device_register":"http://localhost:8080/device/register"}}}"""
            }
        }
        val app = ApplicationProvider.getApplicationContext<TordelorApplication>()
        val dependencies = EntryPointDependenciesImpl(app)
        // The hello waits for an activity to ask for the network on.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // Reading appConfig builds the sequencer; the wait below for the hello request starts
        // right after.
        dependencies.appConfig
        // A lambda, so each call takes a fresh snapshot of the register requests under the list's
        // lock.
        val registrations = { synchronized(served) { served.filter { it.url.encodedPath == "/device/register" } } }
        // Waiting for the hello first makes the zero-count check meaningful: the app has started
        // and still registered nothing.
        waitFor { synchronized(served) { served.any { it.url.encodedPath == "/tordelor/hello.json" } } }
        // No token yet: nothing to register.
        assertEquals(0, registrations().size)

        newToken("t1")
        waitFor { registrations().isNotEmpty() }
        val first = registrations().single().url
        assertEquals("t1", first.queryParameter("device_token"))
        assertEquals(app.packageName, first.queryParameter("app_id"))
        assertEquals("android", first.queryParameter("platform"))
        // The first registration has no stored answer to draw on, so device_id is absent.
        assertNull(first.queryParameter("device_id"))
        // The second token is sent only after the first answer is stored under
        // messagingRegistrationResponseJson, otherwise it could go out without device_id and
        // pass_key.
        waitFor { app.getSharedPreferences("json_preferences", 0).contains("messagingRegistrationResponseJson") }

        newToken("t2")
        waitFor { registrations().size == 2 }
        val second = registrations()[1].url
        assertEquals("t2", second.queryParameter("device_token"))
        assertEquals("dev-1", second.queryParameter("device_id"))
        assertEquals("key-1", second.queryParameter("pass_key"))
        dependencies.coroutineScope.cancel()
        ClientHolder.client = network
    }

    /** Hands a new token to the app's messaging service, as the push service does. */
    private fun newToken(token: String) {
        // create() and then startCommand(0, 1) pass the new-token intent through the service's own
        // intent handling, with flags 0 and start id 1.
        Robolectric.buildService(
            TordelorFirebaseListenerService::class.java,
            Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token),
        ).create().startCommand(0, 1)
    }
}
