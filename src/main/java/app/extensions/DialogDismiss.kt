package app.extensions

import fragment.transition.k_2
import n8.a_2

fun k_2.applyDismissArgs(args: DismissArgs) {
    try {
        when(args) {
            is DismissArgs.AllowStateLoss -> q()
            is DismissArgs.Normal -> p()
        }
    } catch (e: IllegalStateException) {
        // An IllegalStateException from q() or p() is logged, not rethrown.
        a_2.a.j(e, "Unable to dismiss with args: $args")
    }
}
