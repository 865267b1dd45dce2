/*
 * Keeps the owner's started flag in step with the lifecycle: it becomes true on ON_START and false
 * on ON_STOP, and every other event leaves it unchanged.
 */
package lifecycle.observer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StartStopObserver(private val owner: AppLinkHandler) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            owner.started = true
        } else if (event == Lifecycle.Event.ON_STOP) {
            owner.started = false
        }
    }
}
