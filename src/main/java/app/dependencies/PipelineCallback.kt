/*
 * Each call builds a fresh EdgeData from the dependencies' routeTable, passing their shared
 * coroutine scope along with the stack.
 */
package app.dependencies

import content.EdgeData
import content.stack.ContentStack

/** The route table of a tab's content stack, as StackFactory kind 0 makes it (kind 0). */
class PipelineCallback(val dependencies: EntryPointDependenciesImpl, val kind: Int) : (ContentStack) -> EdgeData {
    override fun invoke(stack: ContentStack): EdgeData = EdgeData(dependencies.routeTable(dependencies.coroutineScope, stack))
}
