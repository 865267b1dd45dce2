package app.extensions

import androidx.fragment.app.DialogFragment
import timber.log.Timber

fun DialogFragment.applyDismissArgs(args: DismissArgs) {
    try {
        when(args) {
            is DismissArgs.AllowStateLoss -> dismissAllowingStateLoss()
            is DismissArgs.Normal -> dismiss()
        }
    } catch (e: IllegalStateException) {
        // An IllegalStateException from dismissAllowingStateLoss() or dismiss() is logged, not rethrown.
        Timber.w(e, "Unable to dismiss with args: $args")
    }
}
