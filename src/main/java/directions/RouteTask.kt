package directions

import android.view.View

import com.quadarix.core.MPDebugLog

import i0.g_2

import k7.G_2
import k7.z_2

import java.io.IOException

/**
 * With taskType 0 this runs a directions HTTP call. Any other value ends a view transition, and
 * owner, payload and listener must then be a g_2, a View and a g_2.a_2.
 */
class RouteTask(val owner: Any, val payload: Any, val taskType: Int, val listener: Any) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> {
                val googleService = owner as GoogleDirectionsService
                val request = payload as z_2
                val callback = listener as RouteResultCallback
                var response: G_2? = null
                try {
                    // A missing client or an IOException leaves the response null, and that is
                    // reported to the callback as code 400.
                    response = googleService.httpClient?.a(request)?.f()
                } catch (e: IOException) {
                    // a failed call is reported below with code 400
                }
                if (response != null) {
                    // use() closes the response after its body has been read and handed on.
                    response.use { response ->
                        MPDebugLog.LogI(googleService.logTag, "Response from: ${response.a.a} ResponseCode : ${response.d}")
                        callback.handleResponse(response.g?.k(), response.d)
                    }
                } else {
                    callback.handleResponse(null, 400)
                }
            }
            else -> {
                val transition = owner as g_2
                val view = payload as View
                val handler = listener as g_2.a_2
                // The transition is ended before the handler is notified.
                transition.a.endViewTransition(view)
                handler.a()
            }
        }
    }
}
