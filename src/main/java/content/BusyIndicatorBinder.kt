/*
 * Shows the binding's busy box when invoked with true and removes it from layout (GONE) when
 * false.
 */
package content

import android.view.View
import app.binding2.ConnectivityMessageBinding

class BusyIndicatorBinder(private val binder: ConnectivityMessageBinding) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        val busyBox: View = binder.busyBox
        busyBox.visibility = if (value) View.VISIBLE else View.GONE
    }
}
