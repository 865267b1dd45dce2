/*
 * Connects web-side requests to Android activities. startActivityForHandler launches a coroutine
 * that gets the current activity, passes it with the intent and request code to
 * HandlerRegistry.start, then suspends until the shared activityResult flow yields a result with
 * that same code. It then hands that result's data and result code to the callback.
 * dispatchPayload forwards JavaScript payloads to the function given to the constructor.
 */
package app.web

import activity.ActivityResult
import app.bridge.JsPayload
import app.bridge.ResultCallback
import app.bridge.WebBridge
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import content.requesthandler.renvitro.ActivityLauncher as HandlerRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ActivityLauncher(
    private val coroutineScope: CoroutineScope,
    private val activityResult: SharedFlow<ActivityResult>,
    private val onNewJavaScriptCallbackPayload: (JsPayload) -> Unit,
    private val currentActivity: suspend () -> AppCompatActivity,
) : WebBridge {
    override fun getCoroutineScope(): CoroutineScope = coroutineScope
    override fun startActivityForHandler(intent: Intent, resultCallback: ResultCallback, requestCode: Int) {
        // The work runs in the injected scope, so cancelling that scope also abandons a result
        // that is still pending.
        coroutineScope.launch {
            val launcher = currentActivity()
            HandlerRegistry.start(launcher, intent, requestCode)
            // Waits for the first result that belongs to this request.
            val result = ResultFilterFlow(activityResult.filterNotNull(), requestCode).first()
            resultCallback.invoke(result.data, result.resultCode)
        }
    }
    override fun dispatchPayload(payload: JsPayload) {
        onNewJavaScriptCallbackPayload(payload)
    }
}
