/*
 * A callable that returns app.logging.DeviceInformation each time it is invoked.
 */
package app.dependencies

/** Gives the device information that is current when a log event is built. */
fun interface DeviceInformation {
    operator fun invoke(): app.logging.DeviceInformation
}
