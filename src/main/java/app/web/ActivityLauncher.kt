package app.web

import activity.ActivityResult
import app.bridge.JsPayload
import app.bridge.ResultCallback
import app.bridge.WebBridge
import app.handlers.HandlerRegistry
import android.content.Intent
import h.g_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import L5.K_2
import L5.c0_2

class ActivityLauncher(
    private val coroutineScope: CoroutineScope,
    private val activityResult: c0_2<ActivityResult>,
    private val onNewJavaScriptCallbackPayload: (JsPayload) -> Unit,
    private val currentActivity: suspend () -> g_2,
) : WebBridge {
    override fun getCoroutineScope(): CoroutineScope = coroutineScope
    override fun startActivityForHandler(intent: Intent, resultCallback: ResultCallback, requestCode: Int) {
        // Launching returns at once; the callback runs later, only when a result with this request
        // code arrives.
        coroutineScope.launch {
            val launcher = currentActivity()
            // The result wait starts only after the activity is launched, so a result delivered
            // before collection begins could be missed.
            HandlerRegistry.startActivityForResult(launcher, intent, requestCode)
            // Waits for the first result that belongs to this request.
            val result = ResultFilterFlow(K_2(activityResult, 0), requestCode).first()
            // The callback gets the result data and result code, which may be empty for a
            // cancelled request.
            resultCallback.invoke(result.data, result.resultCode)
        }
    }
    override fun dispatchPayload(payload: JsPayload) {
        onNewJavaScriptCallbackPayload(payload)
    }
}
