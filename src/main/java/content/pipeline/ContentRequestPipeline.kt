/*
 * Building a pipeline starts a coroutine that forwards each intake state to the stack.
 */
package content.pipeline

import content.stack.ContentStack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One content pipeline: the intake decides what a request becomes, and what it adds goes on the
 * content stack.
 */
class ContentRequestPipeline(
    coroutineScope: CoroutineScope,
    val intake: ContentRequestIntake,
    val stack: ContentStack,
) {
    init {
        coroutineScope.launch {
            // Runs until the given scope is cancelled, making one navigateTo call for each
            // collected state.
            intake.intakeState.collect { stack.navigateTo(it) }
        }
    }
}
