/*
 * A cold flow that maps each analytics state to a flag that is true only for Idle; repeated values
 * are emitted as they come.
 */
package app.viewbinding

import app.analytics.Analytics
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mode 0: whether the analytics page state is idle (the page finished loading), for each state.
 */
internal class PageEventFlow(private val source: Flow<Analytics.State>, private val mode: Int) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { collector.emit(it.pageState == Analytics.PageState.Idle) }
    }
}
