package accessibility

import android.content.Context

import L5.f_2
import L5.g_2
import L5.m0_2
import L5.n0_2

import support.util.ByteBufferFileEncoder

class AccessibilityInteractor(
    val applicationContext: Context
) {
    sealed interface RenderState {
        data object Rendered: RenderState
        data object Unrendered: RenderState
    }

    data class CombinedState(
        val toolbarBackButtonState: RenderState,
        val webContentState: RenderState,
    )

    /**
     * Accessibility is checked on every emission, so a toggle takes effect at the next state
     * change. Dropped states are not replayed.
     */
    class FilteredStateFlow(
        private val state: m0_2<CombinedState>,
        private val interactor: AccessibilityInteractor,
    ) : f_2<CombinedState> {
        class FilteredStateCollector(
            private val downstream: g_2<CombinedState>,
            private val interactor: AccessibilityInteractor,
        ) : g_2<CombinedState> {
            // Passes states on only while accessibility is enabled
            override suspend fun a(value: CombinedState) {
                if (ByteBufferFileEncoder.isAccessibilityEnabled(interactor.applicationContext)) {
                    downstream.a(value)
                }
            }
        }

        override suspend fun d(collector: g_2<CombinedState>) {
            state.d(FilteredStateCollector(collector, interactor))
        }
    }

    class BackButtonRenderedFlow(
        private val filtered: FilteredStateFlow
    ) : f_2<Boolean> {
        class BackButtonRenderedCollector(
            private val downstream: g_2<Boolean>
        ) : g_2<CombinedState> {
            override suspend fun a(value: CombinedState) {
                // The back button counts as visible only when the toolbar button is rendered and
                // the web content is not yet rendered.
                val backButtonVisible =
                    value.toolbarBackButtonState is RenderState.Rendered
                            && value.webContentState is RenderState.Unrendered

                downstream.a(backButtonVisible)
            }
        }

        override suspend fun d(collector: g_2<Boolean>) {
            filtered.d(BackButtonRenderedCollector(collector))
        }
    }

    class WebContentRenderedFlow(
        private val filtered: FilteredStateFlow
    ) : f_2<Boolean> {
        class WebContentRenderedCollector(
            private val downstream: g_2<Boolean>
        ) : g_2<CombinedState> {
            override suspend fun a(value: CombinedState) {
                val webContentRendered = value.webContentState is RenderState.Rendered

                downstream.a(webContentRendered)
            }
        }

        override suspend fun d(collector: g_2<Boolean>) {
            filtered.d(WebContentRenderedCollector(collector))
        }
    }

    /**
     * Both parts start Unrendered, so each flow first emits false while accessibility is on.
     */
    val state: m0_2<CombinedState> = n0_2.a(CombinedState(RenderState.Unrendered, RenderState.Unrendered))

    val renderedFlow: BackButtonRenderedFlow
    val webContentFlow: WebContentRenderedFlow

    /**
     * This must stay below the declaration of state, which would otherwise still be null when
     * FilteredStateFlow captures it.
     */
    init {
        // Both derived flows share one filter, but each collection subscribes to state on its own.
        val filtered = FilteredStateFlow(state, this)
        renderedFlow = BackButtonRenderedFlow(filtered)
        webContentFlow = WebContentRenderedFlow(filtered)
    }
}
