/*
 * Checks that GraphRouteResultCallback built with mode 0 turns a JsPayload into the web view
 * model's page state. That state carries the payload's callback id and data and has no error. The
 * callback returns Unit, and the page state is only read after the main looper is idled.
 */
package app.viewbinding

import android.os.Looper
import app.bridge.JsPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JavaScriptCallbackModeTest {

    @Test
    fun modeZeroHandsThePayloadToThePageAsANativeApiResult() {
        val scope = CoroutineScope(Dispatchers.Main)
        val viewModel = testWebViewViewModel(scope, "https://example.com/page")

        // The payload's first value, 7, is the callback id the page state must carry back.
        assertEquals(Unit, GraphRouteResultCallback(viewModel, 0).invoke(JsPayload(7, 0, "{\"ok\":true}")))
        shadowOf(Looper.getMainLooper()).idle()

        val result = viewModel.pageState.value!!
        assertEquals(7, result.callbackId)
        assertEquals("{\"ok\":true}", result.data)
        assertNull(result.error)
        scope.cancel()
    }
}
