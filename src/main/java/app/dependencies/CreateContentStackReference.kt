/*
 * Function object of (isModal, name) that forwards to the receiver's createContentStack. The
 * receiver must be an EntryPointDependenciesImpl; any other object, or null, makes invoke throw
 * when it casts.
 */
package app.dependencies

import content.stack.ContentStack

/**
 * The owner's createContentStack, in the function-reference form that StackFactory kind 0 hands the
 * pipeline creator (only [receiver] is used): a stack of the modal or of a tab, by its name.
 * (FunctionReferenceImpl fixes the result to Any?, which the creator's slot can't take.)
 */
@Suppress("UNUSED_PARAMETER")
class CreateContentStackReference(
    arity: Int, private val receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
) : (Boolean, String) -> ContentStack {
    override fun invoke(isModal: Boolean, name: String): ContentStack =
        (receiver as EntryPointDependenciesImpl).createContentStack(isModal, name)
}
