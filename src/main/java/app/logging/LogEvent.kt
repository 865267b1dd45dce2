/*
 * Event types that each carry a DeviceInformation snapshot: login, logout, timed HTTP requests and
 * formatted log lines. PersistentLogTree builds the Log variant.
 */
package app.logging

/**
 * Because the class is sealed, when-expressions over these four subclasses can be exhaustive. Each
 * subclass overrides deviceInformation with its own constructor property.
 */
sealed class LogEvent(open val deviceInformation: DeviceInformation) {
    data class Logout(val authority: String, val context: String?, override val deviceInformation: DeviceInformation) : LogEvent(deviceInformation)
    data class Login(val authority: String, val context: String?, override val deviceInformation: DeviceInformation) : LogEvent(deviceInformation)
    data class HttpRequest(
        val requestTimeRoundTripMilliseconds: Long,
        val internalUrl: String?,
        val statusCode: Int,
        override val deviceInformation: DeviceInformation,
    ) : LogEvent(deviceInformation)

    data class Log(
        val message: String,
        val pid: Int,
        val tid: Int,
        val priorityLetter: Char,
        override val deviceInformation: DeviceInformation
    ) : LogEvent(deviceInformation)
}
