package app.bridge

import com.quadarix.core.MPDebugLog

import java.io.IOException

import app.http.RequestSender
import app.response.ResponseListener
import app.status.Status
import app.status.StatusMonitor
import k7.G_2
import k7.z_2

// Runs one of several small tasks; kind selects which one and how the other fields are read.
class FetchRunnable(
    val first: Any?,
    val second: Any?,
    val kind: Int,
    val third: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            // Hands the work to the runner's executor, where CompletingRunnable reports the
            // outcome to the completer.
            0 -> {
                val runner = first as TaskRunner
                val runnable = second as Runnable
                val completer = third as TaskFuture.Completer
                runner.executor.execute(CompletingRunnable(0, runnable, completer))
            }
            1 -> {
                val monitor = first as StatusMonitor
                val previousStatus = second as Status
                val currentStatus = third as Status
                // Both statuses are read from the fields, but only onStatusChanged is called.
                monitor.onStatusChanged()
            }
            else -> {
                val update = first as RequestSender
                val location = second as z_2
                val emitter = third as ResponseListener
                var response : G_2? = null
                try {
                    // A null client gives a null response, which is reported the same way as an
                    // IOException.
                    response = update.client?.a(location)?.f()
                } catch (e: IOException) {
                    // A failed call is reported with code 400 below.
                }
                if (response != null) {
                    // use closes the response after the body is read and passed on, including when
                    // onResponse throws.
                    response.use { it ->
                        val url = it.a.a
                        MPDebugLog.LogI("a", "Response from: $url ResponseCode : ${it.d}")
                        val responseBodyString = it.g?.k()
                        emitter.onResponse(responseBodyString,it.d)
                    }
                } else emitter.onResponse(null,400)
            }
        }
    }
}
