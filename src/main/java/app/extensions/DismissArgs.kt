package app.extensions

/** How a dialog fragment is dismissed by applyDismissArgs. */
sealed class DismissArgs {
    /** dismissAllowingStateLoss(): also after the activity saved its state. */
    object AllowStateLoss : DismissArgs()

    /** dismiss(). */
    object Normal : DismissArgs()
}
