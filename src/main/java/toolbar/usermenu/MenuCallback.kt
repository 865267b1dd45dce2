/*
 * Runs one of two deferred callbacks chosen by kind, so a single Function0 type can serve both
 * popup dismissal and location-result delivery.
 */
package toolbar.usermenu

import android.widget.PopupWindow
import app.location.LocationRequestConfig
import app.location.LocationRequestResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MenuCallback(
    private val kind: Int,
    private val first: Any,
    private val second: Any
) : Function0<Unit> {

    override operator fun invoke() {
        when (kind) {
            // Kind 0 expects a UserMenuPresenter and a PopupWindow, and posts the dismissal to the
            // main dispatcher so the window is touched on the UI thread.
            0 -> {
                val presenter = first as UserMenuPresenter
                val popupWindow = second as PopupWindow
                presenter.coroutineScope.launch(Dispatchers.Main) {
                    popupWindow.dismiss()
                }
            }
            else -> {
                val request = first as LocationRequestConfig
                val resultRef = second as Ref.ObjectRef<*>

                request.callback.onResult(request, resultRef.element as LocationRequestResult)
            }
        }
    }
}
