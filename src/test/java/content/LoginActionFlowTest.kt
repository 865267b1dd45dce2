package content

import android.content.Context
import app.api.ApiPayload
import app.api.HelloApiResponse.HelloApiResponseParser
import app.dependencies.DeviceInformation
import app.login.LoginCancellations
import app.login.LoginReferrerRepository
import app.logging.LogEvent
import app.logging.LogStore
import app.network.HttpRequestParams
import com.fasterxml.jackson.databind.ObjectMapper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import link.ParsedUrl
import login.LoginResultDataPersistor
import login.LoginTokenHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginActionFlowTest {
    @Test
    fun failedLoginAtTheRequiredAuthorityOpensItsUrlAndOtherResponsesGoToContent() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("login-action-test", Context.MODE_PRIVATE)
        val hello = HelloApiResponseParser.parse(
            ObjectMapper().readTree(
                """{"appURL":"https://example.org","authfailedURL":"https://example.org/denied",
                   "authentication":{"required":true,"authority":"sso"}}""",
            ),
        )
        val workflow = LoginWorkflowDependencies(
            emptyFlow(), object : LoginCancellations {}, { hello }, LoginReferrerRepository { prefs },
            LoginResultDataPersistor, {}, LoginTokenHandler(app, MainScope(), prefs) { error("no screen") },
            DeviceInformation { error("not logged") }, object : LogStore {
                override fun append(event: LogEvent, loggingEnabled: Boolean) {}
            },
            ::ParsedUrl, AtomicBoolean(false), {}, { null }, { ParsedUrl("https://example.org/home") },
        )
        fun payload(succeeded: Boolean, authority: String, url: String) = ApiResponseState(
            ApiPayload(
                ApiPayload.Type.LOGIN, succeeded, authority, url, null, null, null, null, null,
                emptyMap(), null, emptyList(), null, null, false,
            ),
        )
        val other = "https://example.org/other"

        val actions = runBlocking {
            ActionFlow(
                flowOf(payload(false, "sso", "https://example.org/retry"), payload(true, "guest", other)),
                workflow,
            ).toList()
        }

        assertEquals(
            listOf(
                OpenUrlAction("https://example.org/retry"),
                ContentRequestAction(ContentRequest(ParsedUrl(other), HttpRequestParams(other), ContentRequest.Type.DEFAULT)),
            ),
            actions,
        )
    }
}
