/*
 * Checks that handling a finished login referrer logs the user in, logs the event and opens the
 * URL from the login response. A referrer URL is stored before the emitter runs, and the test
 * expects it to be cleared afterwards. The emitter is launched on the main scope and runs when the
 * main looper is idled. Then the test reads the logged-in flag, the recorded log events and the
 * registered content requests that the workflow's lambdas collect.
 */
package content

import android.content.Context
import android.os.Looper
import app.api.ApiPayload
import app.dependencies.DeviceInformation
import app.login.LoginCancellations
import app.login.LoginReferrerRepository
import app.logging.DeviceInformation as Device
import app.logging.LogEvent
import app.logging.LogStore
import app.network.HttpRequestParams
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import link.ParsedUrl
import login.LoginReferrer
import login.LoginResultDataPersistor
import login.LoginTokenHandler
import login.LoginUrlWithOptionalOverriddenReturnUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginResponseLoggedInTest {
    @Test
    fun loginResponseLogsInAndOpensItsUrl() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("login-test", Context.MODE_PRIVATE)
        // A stored referrer that the login must clear; commit() writes it at once, before the
        // emitter runs.
        prefs.edit().putString(LoginReferrerRepository.KEY, "https://example.org/before").commit()
        val logged = mutableListOf<LogEvent>()
        val registered = mutableListOf<ContentRequest>()
        val device = Device("1", null, null, null, null, null, null, true)
        // The log store and the register lambda record what they receive, so the test can see the
        // login event and the request that was opened.
        val workflow = LoginWorkflowDependencies(
            emptyFlow(), object : LoginCancellations {}, { null }, LoginReferrerRepository { prefs },
            LoginResultDataPersistor, {}, LoginTokenHandler(app, MainScope(), prefs) { error("no screen") },
            DeviceInformation { device }, object : LogStore {
                override fun append(event: LogEvent, loggingEnabled: Boolean) { logged += event }
            },
            ::ParsedUrl, AtomicBoolean(false), { registered += it }, { null }, { ParsedUrl("https://example.org/home") },
        )
        // A successful login at "sso" with user "u1", whose response URL is the welcome page.
        val payload = ApiPayload(
            ApiPayload.Type.LOGIN, true, "sso", "https://example.org/welcome", "u1", null, null, null, null,
            emptyMap(), null, emptyList(), null, null, false,
        )

        // Launched on the main scope, the emitter only runs at the idle() call below.
        MainScope().launch {
            LoginResponseEmitter(workflow)(
                LoginReferrer.Finished(LoginUrlWithOptionalOverriddenReturnUrl("https://example.org/login", null), payload),
            )
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(workflow.loggedInState.get())
        // Exactly one Login event is logged, with the payload's authority, "internal" and the
        // device information given to the workflow.
        assertEquals(listOf(LogEvent.Login("sso", "internal", device)), logged)
        assertNull(workflow.loginReferrerRepository.parsedUrl())
        val url = "https://example.org/welcome"
        // The registered request is for the response URL, not the stored referrer or the home URL.
        assertEquals(listOf(ContentRequest(ParsedUrl(url), HttpRequestParams(url))), registered)
    }
}
