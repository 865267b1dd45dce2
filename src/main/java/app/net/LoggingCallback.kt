package app.net

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import okhttp3.Response
import okhttp3.Callback
import okhttp3.Call

/**
 * log holds the continuation of the suspended request, and each member casts it to the type it
 * expects.
 */
class LoggingCallback(val log: Any?) : Callback {

    fun c(): String? = log as String?

    /**
     * Resumes the stored continuation, so the suspended caller sees the IOException thrown.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: Call, e: IOException) {
        (log as CancellableContinuation<Response>).resumeWithException(e)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call, response: Response) {
        (log as CancellableContinuation<Response>).resume(response)
    }
}
