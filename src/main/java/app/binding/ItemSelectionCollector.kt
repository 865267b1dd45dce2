/*
 * Turns bottom-navigation selections into a producer scope: a CallbackHandler sends each selected
 * item id, and the listener is removed once the scope closes.
 */
package app.binding

import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class ItemSelectionCollector(private val view: BottomNavigationView) {
    suspend fun collect(collector: ProducerScope<Int>) {
        val callback = CallbackHandler(collector)
        view.setOnItemSelectedListener(callback)
        collector.awaitClose { view.setOnItemSelectedListener(null) }
    }
}
