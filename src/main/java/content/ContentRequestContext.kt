package content

import app.dependencies.ContentRequestRunnerOwner
import kotlinx.coroutines.CoroutineScope

/**
 * Bundles the scope and runner owner that request coroutines use.
 */
class ContentRequestContext(
    val coroutineScope: CoroutineScope,
    val contentLoader: ContentRequestRunnerOwner
)
