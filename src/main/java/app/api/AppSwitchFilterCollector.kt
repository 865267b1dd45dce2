/*
 * Lets a mixed flow feed a collector that wants only AppSwitch values; they arrive in the same
 * order and on the collecting coroutine, and other values raise no error.
 */
package app.api

import app.network.AppSwitch
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only AppSwitch values to the wrapped collector.
 */
class AppSwitchFilterCollector<T>(private val upstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values of other types are dropped. The type check is made at runtime on each value.
        if (value is AppSwitch) {
            upstream.emit(value)
        }
    }
}
