/*
 * Pairs a content tab's configuration with the flow of badges for that tab.
 */
package bottomnavigation

import content.ContentTabConfiguration
import kotlinx.coroutines.flow.Flow

data class BottomTabConfiguration(
    val contentTabConfiguration: ContentTabConfiguration,
    val badgeConfiguration: Flow<BottomTabBadge?>)
