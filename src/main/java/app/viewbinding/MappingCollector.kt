package app.viewbinding

import app.theme.ScreenState
import kotlinx.coroutines.flow.FlowCollector

// Forwards the browser control theme of each screen state downstream.
internal class MappingCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // A null state emits null downstream instead of skipping the value.
        downstream.emit((value as ScreenState?)?.browserControlTheme)
    }
}
