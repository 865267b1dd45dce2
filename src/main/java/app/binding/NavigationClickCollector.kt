/*
 * Feeds toolbar navigation clicks into a producer scope as Unit through ClickHandler kind 0, and
 * detaches the listener once the scope closes.
 */
package app.binding

import androidx.appcompat.widget.Toolbar
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class NavigationClickCollector(private val toolbar: Toolbar) {
    suspend fun collect(collector: ProducerScope<Unit>) {
        val clickHandler = ClickHandler(collector, 0)
        toolbar.setNavigationOnClickListener(clickHandler)
        collector.awaitClose { toolbar.setNavigationOnClickListener(null) }
    }
}
