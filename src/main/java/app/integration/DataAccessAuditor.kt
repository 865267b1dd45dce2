/*
 * Logs each access to private data that Android's AppOpsManager reports through an
 * OnOpNotedCallback, with the operation name and a stack trace. NotedCallback turns each of its
 * three callbacks into one multi-line message via logNoted, which hands it to the shared
 * logAccess. Synchronous notes capture the current thread's stack, while asynchronous ones use the
 * message carried by the op.
 */
package app.integration

import android.app.AsyncNotedAppOp
import android.app.AppOpsManager.OnOpNotedCallback
import android.app.SyncNotedAppOp
import android.content.Context
import logging.Log2
import timber.log.Timber
import welbemex.tordelor.application.TordelorApplication
import util.lazyUnsafe
import java.io.PrintWriter
import java.io.StringWriter

class DataAccessAuditor(application: TordelorApplication) {

    @JvmField
    val appContext: Context = application.applicationContext

    inner class NotedCallback : OnOpNotedCallback() {

        fun logNoted(functionName: String, operation: String, stackTrace: String) {
            var noteLog = "Private data accessed - noted in $functionName callback function."
            noteLog += "\nOperation: $operation"
            noteLog += "\nStack trace:\n$stackTrace"
            logAccess(noteLog)
        }

        override fun onNoted(syncNotedAppOp: SyncNotedAppOp) {
            val operation = syncNotedAppOp.op
            val stackTrace = getStackTrace()
            logNoted("onNoted", operation, stackTrace)
        }

        override fun onSelfNoted(syncNotedAppOp: SyncNotedAppOp) {
            val operation = syncNotedAppOp.op
            val stackTrace = getStackTrace()
            logNoted("onSelfNoted", operation, stackTrace)
        }

        override fun onAsyncNoted(asyncNotedAppOp: AsyncNotedAppOp) {
            val operation = asyncNotedAppOp.op
            // An async note arrives without the accessing call on the stack, so the op's own
            // message is logged in the trace slot.
            val stackTrace = asyncNotedAppOp.message
            logNoted("onAsyncNoted", operation, stackTrace)
        }
    }

    @JvmField
    val auditCallback: Lazy<NotedCallback> = lazyUnsafe {
            NotedCallback() }

    /**
     * The new Throwable records the current call stack, including this method and the callback
     * frames above the accessing call.
     */
    fun getStackTrace(): String {
        val thrown = Throwable()
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        thrown.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    companion object {
        @JvmStatic
        fun logAccess(logThis: String) {
            // Tag the next log entry on every tree
            Timber.tag("DataAccessAuditing")
            Log2.logger.info(logThis)
        }
    }
}
