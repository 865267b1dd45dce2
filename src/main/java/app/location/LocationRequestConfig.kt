/*
 * Holds one request's settings, with callback declared in the body and so outside equals, hashCode
 * and copy. Because callback is lateinit, reading it before it is set throws.
 */
package app.location

/**
 * What a location request asks for: accuracy, update intervals (ms), smallest displacement (m)
 * and how long to wait for an update before giving up (ms; null waits forever).
 */
data class LocationRequestConfig(
    val priority: Priority,
    val interval: Long,
    val fastestInterval: Long,
    val displacement: Float,
    val timeout: Long?,
) {
    /** Who hears the request's outcome; the requester sets it before the request runs. */
    lateinit var callback: LocationRequestCallback
}

/** The outcome of a location request. */
interface LocationRequestResult

/**
 * The request comes back with its result, so one callback can tell several requests apart.
 */
fun interface LocationRequestCallback {
    fun onResult(request: LocationRequestConfig, result: LocationRequestResult)
}

enum class Priority { HighAccuracy, BestAvailable, LowPower, BestPower }
