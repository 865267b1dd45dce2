/*
 * Immutable value holding one message string, compared by content.
 */
package messages

data class Message(val message: String)
