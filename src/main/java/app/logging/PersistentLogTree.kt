/*
 * Sends each Timber call to a LogStore as a timestamped LogEvent.Log with fresh device
 * information, then on through FilteringLogTree to the platform log.
 */
package app.logging

import android.os.Process
import java.text.SimpleDateFormat
import java.util.Date
import welbemex.tordelor.application.TordelorApplication

/**
 * Hands each log line, with the current device information, to the log store
 */
class PersistentLogTree(
    val application: TordelorApplication,
    val deviceInformationProvider: () -> DeviceInformation,
    private val logStore: LogStore,
) : FilteringLogTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val pid = Process.myPid()
        val tid = Process.myTid()
        val priorityLetter = priorityLetter(priority)
        val packageName = application.packageName
        // Produces a line such as "<date time.millis> 1234-5678/<package> W/Tag: text", using the
        // default time zone.
        val formattedMessage =
            "${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())} $pid-$tid/$packageName $priorityLetter/$tag: $message"

        // The store receives every priority, because filtering happens only in super.log. The
        // provider runs twice per call, and a null loggingEnabled throws.
        LogEvent.Log(
            message = formattedMessage,
            pid = pid,
            tid = tid,
            priorityLetter = priorityLetter,
            deviceInformation = deviceInformationProvider(),
        ).run { logStore.append(this, deviceInformationProvider().loggingEnabled!!) }

        super.log(priority, tag, message, t)
    }
}
