/*
 * Gives whoever shows a message a handle to take it away early.
 */
package app.message

/**
 * A message shown for a while over the screen, such as a snackbar.
 */
interface TransientMessage {
    fun dismiss()
}
