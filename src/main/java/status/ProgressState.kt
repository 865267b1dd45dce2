/*
 * Three stateless singletons, so states compare by identity and a when over them can be
 * exhaustive.
 */
package status

/** The network's state as the app shows it: not known yet, without a connection, or ready. */
sealed class ProgressState {
    object Loading : ProgressState()

    object Disconnected : ProgressState()

    object Ready : ProgressState()
}
