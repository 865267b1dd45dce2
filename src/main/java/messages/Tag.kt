/*
 * Immutable value holding one tag string, compared by content.
 */
package messages

data class  Tag(val tag: String)
