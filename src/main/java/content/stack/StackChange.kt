/*
 * Describes a stack mutation for observers. top reads the last element of newStack, so the list
 * runs bottom to top, and on an empty list top throws NoSuchElementException.
 */
package content.stack

import content.Message

/**
 * One change of a content stack: what it did, the request now on top, the entries it removed and
 * the whole stack after it.
 */
data class StackChange(
    val action: Action,
    val request: Message?,
    val removed: List<Message>,
    val newStack: List<Message>,
) {
    /** The entry on top after the change; a change never leaves the stack empty. */
    val top: Message get() = newStack.last()

    enum class Action { PUSH_OR_REPLACE, POP }
}
