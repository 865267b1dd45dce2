package directions

import com.quadarix.core.MPDebugLog

import okhttp3.Request
import okhttp3.Response

import java.io.IOException

/**
 * With taskType 0 this runs a directions HTTP call. (The other kind, which ends a fragment view
 * transition for a copy of androidx.fragment internals, runs in that copy's AnimationEndListener.)
 */
class RouteTask(val owner: Any, val payload: Any, val taskType: Int, val listener: Any) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> {
                val googleService = owner as GoogleDirectionsService
                val request = payload as Request
                val callback = listener as RouteResultCallback
                var response: Response? = null
                try {
                    // A missing client or an IOException leaves the response null, and that is
                    // reported to the callback as code 400.
                    response = googleService.httpClient?.newCall(request)?.execute()
                } catch (e: IOException) {
                    // a failed call is reported below with code 400
                }
                if (response != null) {
                    // use() closes the response after its body has been read and handed on.
                    response.use { response ->
                        MPDebugLog.LogI(googleService.logTag, "Response from: ${response.request.url} ResponseCode : ${response.code}")
                        val body = try {
                            response.body?.string()
                        } catch (e: IOException) {
                            null
                        }
                        callback.handleResponse(body, response.code)
                    }
                } else {
                    callback.handleResponse(null, 400)
                }
            }
        }
    }
}
