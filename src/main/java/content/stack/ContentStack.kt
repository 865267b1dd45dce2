/*
 * Keeps a navigation back stack of Message entries as a single StateFlow of StackChange values,
 * from which the change stream, the depth and the current stack are derived. navigateTo and
 * updateNavigationParentOfCurrentContent turn requests into NavigationAction values. applyAction
 * reads the current stack, computes one StackChange with the removed entries and the new stack,
 * and overwrites state. As a Condition, isSatisfied reports whether a back step is possible and,
 * if so, schedules a GoBack and calls onNavigate.
 */
package content.stack

import app.dependencies.ResetStateAction
import app.navigation.NavigationHandler
import content.Condition
import content.ContentStackManipulation
import content.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ContentStack(
    private val coroutineScope: CoroutineScope,
    private val resolver: NavigationHandler,
    internal val stackName: String,
    private val onNavigate: ResetStateAction,
) : Condition {
    /**
     * Null until the first action; every action replaces the whole value rather than editing it.
     */
    internal val state = MutableStateFlow<StackChange?>(null)

    /**
     * Replay is 0, so a collector only sees changes written after it subscribes; the initial null
     * never reaches it.
     */
    val stackChanges = state
        .filterNotNull()
        .shareIn(coroutineScope, SharingStarted.Lazily, 0)

    /**
     * Stays 0 while state is null, then follows the size of each new stack.
     */
    val depth = state
        .mapNotNull { it?.newStack?.size }
        .stateIn(coroutineScope, SharingStarted.Eagerly, 0)

    /**
     * Starts as an empty list and then mirrors newStack of each change that reaches stackChanges.
     */
    val stackFlow = stackChanges
        .map { it.newStack }
        .stateIn(coroutineScope, SharingStarted.Eagerly, listOf())

    /**
     * Result of splitStack: the cut-off top part of the stack and the part left below it.
     */
    data class PopResult(val removed: List<Message>, val newStack: List<Message>)

    /**
     * Only these four manipulation kinds change the stack; any other kind is ignored without
     * effect.
     */
    suspend fun navigateTo(contentRequest: Message) {
        if (contentRequest.manipulation() is ContentStackManipulation.ReplaceAll
            || contentRequest.manipulation() is ContentStackManipulation.Push
            || contentRequest.manipulation() is ContentStackManipulation.PopStackToEntry
            || contentRequest.manipulation() is ContentStackManipulation.ReplaceTop
        ) {
            applyAction(NavigationAction.PushOrReplace(contentRequest))
        }
    }

    /**
     * Runs in a launched coroutine, so it returns at once; nothing happens if there is no state
     * yet or the last change has no request, as after a GoBack that emptied the stack.
     */
    fun updateNavigationParentOfCurrentContent(navigationParent: String) {
        coroutineScope.launch {
            state.value?.let { it.request?.let { request ->
                applyAction(NavigationAction.UpdateNavigationParent(request, navigationParent))
            } }
        }
    }

    /**
     * The stack is read once at the start and state is written once at the end.
     */
    private suspend fun applyAction(action: NavigationAction) {
        val curState = state.value?.newStack ?: emptyList<Message>()
        // Builds a change that removes nothing and appends request on top of prefix.
        fun pushOrReplace(
            request: Message,
            prefix: List<Message>
        ) = StackChange(StackChange.Action.PUSH_OR_REPLACE, request, emptyList(), prefix + request)

        val changeRequest: StackChange = when (action) {
            is NavigationAction.PushOrReplace -> {
                val request = action.newContentRequest
                // The first matching branch wins: a request whose link equals the top entry's link
                // takes the replace-top branch even if its manipulation is ReplaceAll or
                // PopStackToEntry.
                when {
                    // rubberband detection
                    request.link() == curState.lastOrNull()?.link() || request.manipulation() is ContentStackManipulation.ReplaceTop -> {
                        // Example: stack [A, B] and a request B2 with B's link gives removed [B]
                        // and stack [A, B2]; on an empty stack ReplaceTop yields just [request].
                        val newStack = curState.dropLast(1)
                        val removed = curState.takeLast(1)
                        pushOrReplace(request, newStack).copy(removed = removed)
                    }

                    request.manipulation() is ContentStackManipulation.ReplaceAll -> {
                        // Every current entry is reported as removed and the stack becomes
                        // [request].
                        val newStack = emptyList<Message>()
                        val removed = curState
                        pushOrReplace(request, newStack).copy(removed = removed)
                    }

                    request.manipulation() is ContentStackManipulation.PopStackToEntry -> {
                        // The predicate is called with the incoming request first and the existing
                        // entry second.
                        val (predicate, isInclusive) = request.manipulation() as ContentStackManipulation.PopStackToEntry
                        val hasMatch = curState.any { predicate(request, it) }

                        val matchState = if (hasMatch) {
                            val removed = mutableListOf<Message>()
                            val newStack = mutableListOf<Message>()
                            var foundMatch = false
                            // Walks from top to bottom. For [A, B, C] with B matching: C goes to
                            // removed, B is replaced by the request, A is kept in front, giving
                            // [A, request]; B itself is not listed as removed.
                            curState.reversed().forEach { contentRequest ->
                                when {
                                    predicate(request, contentRequest) -> {
                                        foundMatch = true
                                        newStack.add(request)
                                    }

                                    // Inclusive mode removes the entries below the match as well,
                                    // so [A, B, C] with B matching leaves [request] and removed
                                    // [A, C].
                                    foundMatch && isInclusive -> removed.add(0, contentRequest)
                                    foundMatch -> newStack.add(0, contentRequest)
                                    else -> removed.add(0, contentRequest)
                                }
                            }
                            StackChange(
                                StackChange.Action.PUSH_OR_REPLACE,
                                request,
                                removed,
                                newStack
                            )
                        } else null

                        // the fallback is always evaluated, even when a matching entry exists
                        val fallback = when {
                            request.link()
                                .isRoot() || request.link().isExternal() -> {
                                // The !! throws if a root or external link has no parent name.
                                val parent = request.link().parentName()!!
                                val oldStack = curState
                                val index = resolver.resolveIndex(
                                    contentRequest = request,
                                    navigationParent = parent,
                                    stack = oldStack
                                )

                                val (removed, newStack) = splitStack(index, oldStack)
                                StackChange(
                                    StackChange.Action.PUSH_OR_REPLACE,
                                    request,
                                    removed,
                                    newStack + request
                                )
                            }

                            else -> pushOrReplace(request, curState)
                        }

                        // The match result takes precedence; the fallback is used only when no
                        // entry matched.
                        matchState ?: fallback
                    }

                    // Root or external links cut the stack at the index resolved for their parent.
                    // Example: [A, B, C] with index 1 removes [B, C] and gives [A, request]; an
                    // index past the top removes nothing and appends.
                    request.link().isRoot() || request.link().isExternal() -> {
                        val parent = request.link().parentName()!!
                        val oldStack = curState
                        val index = resolver.resolveIndex(
                            contentRequest = request,
                            navigationParent = parent,
                            stack = oldStack
                        )

                        val (removed, newStack) = splitStack(index, oldStack)
                        StackChange(
                            StackChange.Action.PUSH_OR_REPLACE,
                            request,
                            removed,
                            newStack + request
                        )
                    }

                    else -> pushOrReplace(request, curState)
                }
            }

            is NavigationAction.UpdateNavigationParent -> {
                // The current request is placed again after cutting the stack at the index
                // resolved for the new parent.
                val contentRequest = action.contentRequest
                val oldStack = curState
                val index = resolver.resolveIndex(
                    contentRequest = contentRequest,
                    navigationParent = action.navigationParent,
                    stack = oldStack
                )

                val (removed, newStack) = splitStack(index, oldStack)
                StackChange(
                    StackChange.Action.PUSH_OR_REPLACE,
                    contentRequest,
                    removed,
                    newStack + contentRequest
                )
            }

            is NavigationAction.GoBack -> {
                // Cuts at the top index, so only the top entry is removed; the new top becomes the
                // change's request. [A, B] gives [A] with request A; on an empty stack nothing is
                // removed and the request is null.
                val (removed, newStack) = splitStack(curState.lastIndex, curState)
                StackChange(
                    StackChange.Action.POP,
                    request = newStack.lastOrNull(),
                    removed,
                    newStack
                )
            }

        }
        // This single write publishes the change to stackChanges, depth and stackFlow.
        state.value = changeRequest
    }

    /**
     * Removes the entry at index and everything above it. A negative index makes the count exceed
     * the stack size, so takeLast returns the whole stack and it is cleared.
     */
    private fun splitStack(index: Int, oldStack: List<Message>): ContentStack.PopResult =
        when {
            oldStack.lastIndex >= index -> {
                // Example: for [A, B, C, D] and index 1, lastIndex is 3, so 3 entries are taken:
                // [B, C, D].
                val removed = oldStack.takeLast((oldStack.lastIndex - index) + 1)
                // Drops by position, so an equal entry lower in the stack is kept.
                val newStack = oldStack.dropLast(removed.size)
                ContentStack.PopResult(
                    removed,
                    newStack
                )
            }
            // keep at root
            else -> ContentStack.PopResult(emptyList(), oldStack)
        }

    /**
     * With a depth of 0 or 1 it returns false and does nothing. Above 1 it launches the GoBack and
     * calls onNavigate immediately, so onNavigate can run before the popped stack is written to
     * state.
     */
    override fun isSatisfied(): Boolean =
        (depth.value > 1).also {
            if (it) coroutineScope.launch { applyAction(NavigationAction.GoBack) }
            if (it) onNavigate.invoke()
        }

    /**
     * Inputs to applyAction; in the code shown, GoBack is issued only by isSatisfied.
     */
    sealed class NavigationAction {
        data class PushOrReplace(val newContentRequest: Message) : NavigationAction()
        data class UpdateNavigationParent(
            val contentRequest: Message,
            val navigationParent: String
        ) : NavigationAction()

        data object GoBack : NavigationAction()
    }
}
