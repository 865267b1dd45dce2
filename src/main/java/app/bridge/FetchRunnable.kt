package app.bridge

import com.quadarix.core.MPDebugLog

import java.io.IOException

import app.binding.CallbackHandler
import maps.distance.DistanceMatrixService
import okhttp3.Request
import okhttp3.Response

// Runs one of several small tasks; kind selects which one and how the other fields are read.
// (Kinds 0 and 1, a task-runner hand-off and a status-monitor call of unidentified library
// internals, are left out; kind 2 is the distance-matrix HTTP call.)
class FetchRunnable(
    val first: Any?,
    val second: Any?,
    val kind: Int,
    val third: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                val update = first as DistanceMatrixService
                val location = second as Request
                val emitter = third as CallbackHandler
                var response : Response? = null
                try {
                    // A null client gives a null response, which is reported the same way as an
                    // IOException.
                    response = update.activeClient?.newCall(location)?.execute()
                } catch (e: IOException) {
                    // A failed call is reported with code 400 below.
                }
                if (response != null) {
                    // use closes the response after the body is read and passed on, including when
                    // handleDistanceMatrixResponse throws.
                    response.use { it ->
                        val url = it.request.url
                        MPDebugLog.LogI("a", "Response from: $url ResponseCode : ${it.code}")
                        val responseBodyString = it.body?.string()
                        emitter.handleDistanceMatrixResponse(responseBodyString,it.code)
                    }
                } else emitter.handleDistanceMatrixResponse(null,400)
            }
        }
    }
}
