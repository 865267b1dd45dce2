/*
 * Turns a message's HTML body into displayable text and exposes the message's age as a short
 * string that is recomputed on every tick. The ticker flow is wrapped by TimeAgoFlow. On each tick
 * its TimeAgoCollector measures the time from the message timestamp to now, picks a unit and
 * formats it through the resource provider, then forwards the string downstream. asLiveData
 * converts that flow, so the ticker is collected while the LiveData is observed rather than when
 * the view model is built.
 */
package communicate

import android.text.Html
import app.ui.TickerCollector
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.R
import communicate.model.CommunicateMessage
import resources.ResourceProvider
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

class CommunicateMessageViewModel(
        val communicateMessage: CommunicateMessage,
        val resourceProvider: ResourceProvider,
) : ViewModel() {

    /**
     * Parsed once at construction with compact mode, so later changes to the body are not
     * reflected.
     */
    val htmlText = Html.fromHtml(communicateMessage.message.body, Html.FROM_HTML_MODE_COMPACT)

    /** The message's age ("5m", "2d"), again each minute. */
    val timeAgo: LiveData<String>

    init {
        val minute = Duration.ofMinutes(1)
        // Ticks every minute, starting with no initial delay.
        val ticker = flow { TickerCollector(Duration.ZERO, minute).collect(this) }

        // Passing the view model lets the collector read the message and resources on every tick
        // instead of copying them here.
        val timeAgoFlow = TimeAgoFlow(ticker, this)

        timeAgo = timeAgoFlow.asLiveData()
    }

    private class TimeAgoFlow(
            private val ticker: Flow<Unit>,
            private val viewModel: CommunicateMessageViewModel
    ) : Flow<String> {

        private class TimeAgoCollector(
                private val collector: FlowCollector<String>,
                private val viewModel: CommunicateMessageViewModel
        ) : FlowCollector<Unit> {

            override suspend fun emit(value: Unit) {
                val communicateMessage = viewModel.communicateMessage
                // Measured against the wall clock at each tick, so the result moves forward even
                // though the message never changes.
                val duration = Duration.between(communicateMessage.timestamp, Instant.now())
                val res = viewModel.resourceProvider

                // toDays truncates, so 47 hours counts as 1 day; units are chosen from the largest
                // down and counts are floored.
                val daysAge = duration.toDays()
                val durationString = when {
                    // For example, 400 days gives 400 floorDiv 365 = 1 year.
                    daysAge >= 365L -> {
                        val yearsAge = daysAge.floorDiv(365L)
                        res.getCountString(R.string.short_year_age, yearsAge)
                    }
                    // Months are approximated as 30 days, so 45 days gives 1 month and 364 days
                    // gives 12.
                    daysAge in 30L..364L -> {
                        val monthsAge = daysAge.floorDiv(30L)
                        res.getCountString(R.string.short_months_age, monthsAge)
                    }
                    // For example, 13 days gives 1 week.
                    daysAge in 7L..29L -> {
                        val weeksAge = daysAge.floorDiv(7L)
                        res.getCountString(R.string.short_weeks_age, weeksAge)
                    }
                    daysAge in 1L..6L -> res.getCountString(R.string.short_days_age, daysAge)
                    // Reached only when the age is under one day; hours and minutes use getString
                    // rather than getCountString.
                    duration.toHours() in 1L..23L -> res.getString(R.string.short_hours_age, duration.toHours())
                    else -> res.getString(R.string.short_minutes_age, duration.toMinutes())
                }

                collector.emit(durationString)
            }
        }

        override suspend fun collect(collector: FlowCollector<String>) {
            // Each collection subscribes to the ticker anew, wrapping the downstream collector so
            // every tick yields one age string.
            ticker.collect(TimeAgoCollector(collector, viewModel))
        }
    }
}
