/*
 * A single state flow holds the last event; since State is a data class, setting the same event
 * again is equal and reaches no collector.
 */
package app.navigation

import kotlinx.coroutines.flow.MutableStateFlow

/** What a screen's back navigation last saw; the toolbar reports each back button it shows. */
class BackNavigationHandler {
    val state = MutableStateFlow(State())

    data class State(val event: Event? = null)

    enum class Event { BackButtonShown }
}
