/*
 * Merges the tab badge flows into one list flow. combine waits until every tab has emitted once,
 * then emits the whole array again on any change, and each array goes to the collector through a
 * new TabCombineCollector.
 */
package app.api

import bottomnavigation.BottomTabBadge
import bottomnavigation.TabCombineCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * The badges of all bottom tabs as one list: combines the tabs' badge flows, in tab order, so the
 * value at position n belongs to tab n.
 */
class TabBadgesFlow(private val flows: Array<out Flow<BottomTabBadge?>>) :
    Flow<List<BottomTabBadge?>?> {
    override suspend fun collect(collector: FlowCollector<List<BottomTabBadge?>?>) {
        combine(*flows) { it }.collect { TabCombineCollector()(collector, it) }
    }
}
