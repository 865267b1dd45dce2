/*
 * Wraps one of four unrelated tasks in a Runnable so it can be handed to an executor; kind picks
 * the branch and fixes how first and second are cast. A kind other than 0, 1 or 2 takes the
 * render-thread branch, so no kind is rejected.
 */
package app.bridge

import androidx.lifecycle.p_2
import com.mapbox.common.location.AndroidDeviceLocationProvider
import com.mapbox.common.location.BaseDeviceLocationProvider
import com.mapbox.common.location.GetLocationCallback
import com.mapbox.maps.renderer.MapboxRenderThread
import com.mapbox.maps.renderer.RenderEvent

// Runs one of several small tasks; kind selects which one and how first and second are read.
class DispatchRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Runnable {

    /**
     * Builds a kind 1 task with the arguments swapped: runnable goes to first and queue to second,
     * which is the order branch 1 reads them back in.
     */
    constructor(queue: p_2, runnable: Runnable) : this(1, runnable, queue)

    override fun run() {
        when (kind) {
            0 -> {
                val r = first as Runnable
                val e = second as TaskFuture.Completer
                // Only an Exception is passed to the completer; when r.run() returns normally,
                // nothing is set on e here.
                try {
                    r.run()
                } catch (error: Exception) {
                    e.setException(error)
                }
            }
            1 -> {
                val queue = second as p_2
                val runnable = first as Runnable
                // When offer on d returns false, the task throws IllegalStateException and a() is
                // not reached, so a() runs only after a successful offer.
                if (!queue.d.offer(runnable)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                queue.a()
            }
            // Values that do not match the kind fail these casts with ClassCastException before
            // either static call runs.
            2 -> AndroidDeviceLocationProvider.c(
                first as BaseDeviceLocationProvider.LocationCancelable,
                second as GetLocationCallback
            )
            else -> MapboxRenderThread.f(first as MapboxRenderThread, second as RenderEvent)
        }
    }
}
