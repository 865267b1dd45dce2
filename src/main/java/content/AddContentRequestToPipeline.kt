package content

import kotlinx.coroutines.flow.first

/**
 * Routes a [ContentRequest] into the pipeline at [index] once pipelines exist. With [refresh] set, it first
 * waits until that pipeline's stack holds at least one entry.
 */
class AddContentRequestToPipeline(
    private val owner: Multi,
    private val index: Int,
    private val refresh: Boolean,
    private val request: ContentRequest,
) {
    suspend fun invoke() {
        // Suspends until the first state with a non-empty pipeline list; an index past the end of
        // that list drops the request silently.
        val pipeline = owner.state.first { it.pipelines.isNotEmpty() }.pipelines.getOrNull(index) ?: return
        if (refresh) {
            // Waits for at least one stack entry so a Replace matcher below has something to
            // match.
            pipeline.stack.depth.first { it > 0 }
        }
        val intake = pipeline.intake
        var routed = request
        if (routed is PageRequest) {
            val pageRequest: PageRequest = routed
            val matcher = (pageRequest.mode as? RequestMode.Replace)?.matcher
            if (matcher != null) {
                // Link the request to the latest stack entry the matcher accepts.
                val match = pipeline.stack.entries.value.lastOrNull { matcher(pageRequest, it) }
                // With no accepted entry the request is routed unchanged, without a replaces link.
                val replacement = match?.let { pageRequest.copy(replaces = it) }
                if (replacement != null) {
                    routed = replacement
                }
            }
        }
        intake.handle(routed)
    }
}
