package app.viewbinding

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import app.binding2.SwipeRefreshBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The enabled value is ignored; each call arms a one-shot focus request for the next layout pass.
 */
class WebViewBindContinuation(
    private val webBinding: SwipeRefreshBinding,
    private val scope: CoroutineScope
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(enabled: Boolean) {
        withContext(Dispatchers.Main) {
            // Allow the webview to be seen by a11y
            // once the page has been laid out.
            webBinding.webView.also { view ->
                val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    // Fires on the first layout after registration, and the listener removes
                    // itself afterwards, so each invoke focuses at most once.
                    override fun onGlobalLayout() {
                        // Launched in the outer scope so the delay does not block the layout
                        // callback, and cancelling that scope drops the pending focus.
                        scope.launch {
                            // wait a second, then focus the page for a11y
                            delay(1000)
                            withContext(Dispatchers.Main) {
                                // restoreDefaultFocus is only called on API 26 and above; older
                                // versions fall back to plain requestFocus.
                                if (SDK_INT >= O) {
                                    view.restoreDefaultFocus()
                                } else {
                                    view.requestFocus()
                                }
                                view.sendAccessibilityEvent(
                                    AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED,
                                )
                            }
                        }
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
                view.viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
        }
    }
}
