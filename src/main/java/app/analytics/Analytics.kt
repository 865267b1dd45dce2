/*
 * Holds the page state in a hot flow that starts at Idle, which is its only state.
 */
package app.analytics

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The web view's analytics state; the web view binder puts the page state back to idle.
 */
class Analytics {
    val state = MutableStateFlow(State())

    data class State(val pageState: PageState = PageState.Idle)

    enum class PageState { Idle }
}
