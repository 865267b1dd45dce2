package content

import bottomnavigation.BottomTabBadge
import bottomnavigation.BottomTabConfiguration
import kotlinx.coroutines.flow.Flow

/** A bottom navigation item for [tab] (its icon name, title and link) with the flow of its badge. */
fun BottomNavigationTab(tab: ContentTab, badge: Flow<BottomTabBadge?>) =
    BottomTabConfiguration(ContentTabConfiguration(tab.resource, tab.title, tab.url.url), badge)
