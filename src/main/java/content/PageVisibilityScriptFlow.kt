/*
 * Converts each visibility flag from LifecycleStateFlow into a JavaScript snippet, so every resume
 * or pause of ModuleActivity yields one script string for the page.
 */
package content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Turns visibility changes into a script that fires pageshow/pagehide in the page.
internal class PageVisibilityScriptFlow(
    private val upstream: LifecycleStateFlow,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(PageVisibilityScriptMapper(collector))
    }

    class PageVisibilityScriptMapper(
        private val collector: FlowCollector<String>,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            val eventName = if (value) "pageshow" else "pagehide"
            // The event is created non-bubbling and non-cancelable and dispatched on window, so
            // listeners for pageshow or pagehide on window receive it.
            val script =
                "var evt = document.createEvent('Event');\n" +
                    "evt.initEvent('$eventName', false, false);\n" +
                    "window.dispatchEvent(evt);"
            collector.emit(script)
        }
    }
}
