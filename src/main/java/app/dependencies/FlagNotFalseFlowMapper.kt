/*
 * Reduces each user menu response to a badge flag.
 */
package app.dependencies

import app.api.UserMenuResponse
import kotlinx.coroutines.flow.FlowCollector

class FlagNotFalseFlowMapper<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only an explicit false yields false; a null response or a null flag yields true.
        downstream.emit((value as UserMenuResponse?)?.isShowUnreadMessageCountBadges != false)
    }
}
