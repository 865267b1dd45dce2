/*
 * Emits Unit to a collector once after initialDelay and then once per period, without end. Each
 * java.time.Duration becomes a Kotlin Duration of whole seconds plus nanoseconds for delay. The
 * loop ends only when the calling coroutine is cancelled.
 */
package app.ui

import kotlinx.coroutines.delay
import java.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.FlowCollector

class TickerCollector(
    val initialDelay: Duration,
    val period: Duration
) {

    suspend fun collect(
        collector: FlowCollector<Unit>
    ) {
        val initialTimeMillis = initialDelay.seconds.toDuration(DurationUnit.SECONDS) +
            initialDelay.getNano().toDuration(DurationUnit.NANOSECONDS)
        delay(initialTimeMillis);
        collector.emit(Unit)
        while (true) {
            // The time spent in emit adds to each interval, so ticks drift. For example, with a 1s
            // period and a collector that takes 200ms, ticks land about 1.2s apart.
            val periodMillis = period.seconds.toDuration(DurationUnit.SECONDS) +
                period.getNano().toDuration(DurationUnit.NANOSECONDS)
            delay(periodMillis);
            collector.emit(Unit)
        }
    }
}
