/*
 * Carries a coroutine scope plus a loader that openExternalBrowser invokes to reach startActivity.
 */
package content

import content.requesthandler.renvitro.ActivityMonitorReference as ContentRequestRunnerOwner
import kotlinx.coroutines.CoroutineScope

class ContentRequestContext(
    val coroutineScope: CoroutineScope,
    val contentLoader: ContentRequestRunnerOwner
)
