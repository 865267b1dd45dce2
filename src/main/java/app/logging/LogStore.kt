/*
 * One write entry point; the caller passes the logging switch with each event.
 */
package app.logging

/**
 * Where log events are kept; an event is kept only while logging is enabled for the device.
 */
interface LogStore {
    fun append(event: LogEvent, loggingEnabled: Boolean)
}
