/*
 * Each show call returns the handle through which that one message can be dismissed.
 */
package app.message

/**
 * Shows transient messages; [show] runs [action] when the user takes the message's action.
 */
interface TransientMessageHelper {
    fun show(message: String, action: () -> Unit): TransientMessage
}
