/*
 * Adapts a flow collector: each value is cast to a nullable ScreenState, and its themeInfo is
 * forwarded, or null for a null value.
 */
package content

import kotlinx.coroutines.flow.FlowCollector
import theme.ScreenState
import theme.ThemeInfo

class ConfigMapCollector<T> internal constructor(
    private val delegate: FlowCollector<ThemeInfo?>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        val screenState = value as ScreenState?
        delegate.emit(screenState?.themeInfo)
    }
}
