/*
 * Single-method interface, so a lambda can implement it through SAM conversion.
 */
package action

/** Something that runs an action when asked; the result is what the action gives back. */
fun interface ActionTarget {
    fun perform(): Any?
}
