/*
 * Holds the render state of the toolbar back button and the web content in one state flow, and
 * exposes two Boolean flows derived from it. Both derived flows collect through a single shared
 * FilteredStateFlow, which forwards a state only if the isAccessibilityEnabled check on the
 * interactor's context passes at the moment that state arrives. BackButtonRenderedFlow reports
 * whether the back button is shown while the web content is not. WebContentRenderedFlow reports
 * only the web content state. Callers write new CombinedState values into `state`, and each
 * collector of the two flows receives the mapped Boolean.
 */
package accessibility

import android.content.Context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

import support.util.ByteBufferFileEncoder

class AccessibilityInteractor(
    val applicationContext: Context
) {
    /**
     * Only two states exist, so every `is` check below splits the cases fully.
     */
    sealed interface RenderState {
        data object Rendered: RenderState
        data object Unrendered: RenderState
    }

    /**
     * Being a data class, an update equal to the current value is conflated by the StateFlow and
     * reaches no collector.
     */
    data class CombinedState(
        val toolbarBackButtonState: RenderState,
        val webContentState: RenderState,
    )

    /**
     * Wraps `state` so that each collector is routed through the accessibility check before any
     * mapping happens.
     */
    class FilteredStateFlow(
        private val state: MutableStateFlow<CombinedState>,
        private val interactor: AccessibilityInteractor,
    ) : Flow<CombinedState> {
        class FilteredStateCollector(
            private val downstream: FlowCollector<CombinedState>,
            private val interactor: AccessibilityInteractor,
        ) : FlowCollector<CombinedState> {
            // Passes states on only while accessibility is enabled
            override suspend fun emit(value: CombinedState) {
                // The check runs per value, not once per collection, so a state skipped while
                // disabled is not re-sent later; the StateFlow emits again only when the value
                // changes.
                if (with(ByteBufferFileEncoder) { interactor.applicationContext.isAccessibilityEnabled() }) {
                    downstream.emit(value)
                }
            }
        }

        /**
         * Every collector gets its own wrapper, and this suspends as long as the StateFlow
         * collection runs, which does not end by itself.
         */
        override suspend fun collect(collector: FlowCollector<CombinedState>) {
            state.collect(FilteredStateCollector(collector, interactor))
        }
    }

    class BackButtonRenderedFlow(
        private val filtered: FilteredStateFlow
    ) : Flow<Boolean> {
        class BackButtonRenderedCollector(
            private val downstream: FlowCollector<Boolean>
        ) : FlowCollector<CombinedState> {
            override suspend fun emit(value: CombinedState) {
                // Example: (Rendered, Unrendered) gives true, (Rendered, Rendered) gives false,
                // and any state with the toolbar Unrendered gives false.
                val backButtonVisible =
                    value.toolbarBackButtonState is RenderState.Rendered
                            && value.webContentState is RenderState.Unrendered

                // One Boolean per forwarded state, so equal Booleans can repeat: (Unrendered,
                // Unrendered) then (Unrendered, Rendered) both send false.
                downstream.emit(backButtonVisible)
            }
        }

        override suspend fun collect(collector: FlowCollector<Boolean>) {
            filtered.collect(BackButtonRenderedCollector(collector))
        }
    }

    class WebContentRenderedFlow(
        private val filtered: FilteredStateFlow
    ) : Flow<Boolean> {
        class WebContentRenderedCollector(
            private val downstream: FlowCollector<Boolean>
        ) : FlowCollector<CombinedState> {
            override suspend fun emit(value: CombinedState) {
                // The toolbar state plays no part here; only the web content state decides.
                val webContentRendered = value.webContentState is RenderState.Rendered

                downstream.emit(webContentRendered)
            }
        }

        override suspend fun collect(collector: FlowCollector<Boolean>) {
            filtered.collect(WebContentRenderedCollector(collector))
        }
    }

    /**
     * Starts with both parts Unrendered, so the first forwarded values are false on both flows.
     */
    val state: MutableStateFlow<CombinedState> = MutableStateFlow(CombinedState(RenderState.Unrendered, RenderState.Unrendered))

    val renderedFlow: BackButtonRenderedFlow
    val webContentFlow: WebContentRenderedFlow

    /**
     * `state` is declared above this block, so it is already set when captured; declared below, it
     * would still be null here.
     */
    init {
        val filtered = FilteredStateFlow(state, this)
        renderedFlow = BackButtonRenderedFlow(filtered)
        webContentFlow = WebContentRenderedFlow(filtered)
    }
}
