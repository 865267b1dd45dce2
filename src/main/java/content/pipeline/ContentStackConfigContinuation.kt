/*
 * Turns routeRequests into a suspending call on a StackChange, with a fixed creator, intake and
 * lookup. StackHistory's pop-filtering collector calls it for each pop.
 */
package content.pipeline

import content.stack.ContentStackLookup
import content.stack.StackChange

/**
 * Routes a content stack event back through the intake.
 */
class ContentStackConfigContinuation(
    private val creator: ContentRequestPipelineCreator,
    private val intake: ContentRequestIntake,
    private val lookup: ContentStackLookup
) {
    suspend operator fun invoke(event: StackChange) {
        ContentRequestPipelineCreator.routeRequests(creator, intake, event, lookup = lookup)
    }
}
