package app.api

import com.welbemex.mapspeople.search.FieldGetter
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class MenusJsonContinuation(private val sequencer: ApiSequencer2) {
    suspend fun run(scope: ProducerScope<String?>) {
        // Re-request the menus whenever either selected part of the state changes
        combine(
            sequencer.apiState.filterIsInstance<ApiResult.Success>().distinctUntilChangedBy(UserMenuHashGetter()),
            sequencer.apiState.filterIsInstance<ApiResult.Success>().distinctUntilChangedBy(FieldGetter(1))
        ) { _: Array<ApiResult.Success> -> }
            .collectLatest {
                MenusJsonInnerContinuation(
                    sequencer
                ).run(scope)
            }
    }

    class MenusJsonInnerContinuation(private val sequencer: ApiSequencer2) {
        suspend fun run(scope: ProducerScope<String?>) {
            // A null event is skipped, and a newer payload cancels the fetch for the previous one.
            // A hello that repeats the last one asks nothing again.
            sequencer.helloResults.map { (it as? ResultBase.Success)?.data }.filterNotNull().distinctUntilChanged()
                .collectLatest { MenuRequestContinuation(scope, sequencer).run(it) }
        }

        class MenuRequestContinuation(
            private val receiver: ProducerScope<String?>,
            private val sequencer: ApiSequencer2
        ) {
            suspend fun run(payload: HelloApiResponse) {
                // The menus endpoint may be null here; the requester receives it as is.
                receiver.send(
                    sequencer.getApiRequester().fetchMenus(payload.resolve(payload.apiEndpoints?.menus))
                )
            }
        }
    }
}
