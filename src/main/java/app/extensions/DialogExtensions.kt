package app.extensions

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AppCompatActivity
import timber.log.Timber

/**
 * Unwraps ContextThemeWrapper base contexts until it finds a AppCompatActivity; any other context ends the
 * search with null.
 */
fun Context.findActivity(): AppCompatActivity? {
    return this as? AppCompatActivity ?: (this as? ContextThemeWrapper)?.let { it.baseContext.findActivity() }
}

fun DialogInterface.dismissSafely() {
    when (this) {
        is Dialog -> {
            dismissIfShowing()
        }
        else -> {
            try {
                dismiss()
            } catch (e: IllegalStateException) {
                Timber.w(e, "Error dismissing dialog")
            }
        }
    }
}

fun Dialog.dismissIfShowing(): Boolean {
    val activity = context.findActivity()
    // A null activity counts as alive, so the dialog is still dismissed when no AppCompatActivity is found.
    if (isShowing && activity?.isFinishing != true && activity?.isDestroyed != true) {
        try {
            dismiss()
            return true
        } catch (e: IllegalStateException) {
            Timber.w(e, "Error dismissing dialog")
        }
    }
    return false
}

fun Dialog.showSafely() {
    val activity = context.findActivity()
    // Showing after the activity is finishing or destroyed is skipped.
    if (activity?.isFinishing != true && activity?.isDestroyed != true) {
        try {
            show()
        } catch (e: IllegalStateException) {
            Timber.w(e, "Error dismissing dialog")
        }
    }
}
