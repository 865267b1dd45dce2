/*
 * Runs one of three tasks chosen by kind. It either schedules a runnable with its completer on a
 * TaskRunner's executor, notifies a StatusMonitor, or sends an HTTP request synchronously and
 * passes the body and status code to a ResponseListener. Every kind other than 0 and 1 takes the
 * request branch, and fields that do not match the kind throw ClassCastException in run.
 */
package app.bridge

import com.quadarix.core.MPDebugLog

import java.io.IOException

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import app.http.RequestSender
import app.response.ResponseListener
import app.status.Status
import app.status.StatusMonitor
import okhttp3.Request
import okhttp3.Response

// Runs one of several small tasks; kind selects which one and how the other fields are read.
class FetchRunnable(
    val first: Any?,
    val second: Any?,
    val kind: Int,
    val third: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val runner = first as TaskRunner
                val runnable = second as Runnable
                val completer = third as Completer<*>
                // The runnable and completer are wrapped together and run later on the executor,
                // not on this thread.
                runner.executor.execute(CompletingRunnable(runnable, completer))
            }
            1 -> {
                val monitor = first as StatusMonitor
                val previousStatus = second as Status
                val currentStatus = third as Status
                monitor.onStatusChanged()
            }
            else -> {
                val update = first as RequestSender
                val location = second as Request
                val emitter = third as ResponseListener
                var response : Response? = null
                try {
                    // A null client leaves response null through the safe calls, and like an
                    // IOException this ends in onResponse(null, 400).
                    response = update.client?.newCall(location)?.execute()
                } catch (e: IOException) {
                    // A failed call is reported with code 400 below.
                }
                if (response != null) {
                    // use closes the response once the listener returns or throws.
                    response.use { it ->
                        val url = it.request.url
                        MPDebugLog.LogI("a", "Response from: $url ResponseCode : ${it.code}")
                        // A missing or unreadable body becomes null while the real code is still
                        // sent; for example, a 500 whose body fails to read gives onResponse(null,
                        // 500).
                        val responseBodyString = try {
                            it.body?.string()
                        } catch (e: IOException) {
                            null
                        }
                        emitter.onResponse(responseBodyString,it.code)
                    }
                } else emitter.onResponse(null,400)
            }
        }
    }
}
