/*
 * Each call builds a new route table for the given stack in the dependencies' coroutine scope and
 * wraps it in EdgeData.
 */
package app.viewbinding

import app.dependencies.EntryPointDependenciesImpl
import content.EdgeData
import content.stack.ContentStack

/** The route table of the modal's content stack, as StackFactory kind 0 makes it (kind 1). */
class BindingCallback(val dependencies: EntryPointDependenciesImpl, val kind: Int) : (ContentStack) -> EdgeData {
    override fun invoke(stack: ContentStack): EdgeData = EdgeData(dependencies.routeTable(dependencies.coroutineScope, stack))
}
