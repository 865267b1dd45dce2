/*
 * Records every state's enter and exit calls into one list, so the order of the calls that
 * ReplaceMapUiState and MapUiStateStack make can be checked.
 */
package com.welbemex.mapspeople.map.ui.state

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The map states' stack: replacing exits the old state before the new one enters, then the caller hears; back pops the shown one. */
class MapUiStateSwapTest {
    private val events = mutableListOf<String>()

    /**
     * An inner class, so every state appends to the test's shared events list.
     */
    private inner class State(private val name: String) : MapStateController {
        override fun handleBackPress() = false
        override suspend fun onEnter() { events += "enter $name" }
        override suspend fun onExit() { events += "exit $name" }
    }

    @Test
    fun replacingExitsTheOldStateThenEntersTheNewOne() = runBlocking {
        ReplaceMapUiState(State("detail"), State("route")) { events += "done" }()

        assertEquals(listOf("exit detail", "enter route", "done"), events)
    }

    @Test
    fun backPopsTheShownStateAndEntersTheOneBelow() {
        lateinit var stack: MapUiStateStack
        runBlocking {
            // The stack runs its work in runBlocking's scope, so all of it ends before runBlocking
            // returns.
            stack = MapUiStateStack(this)
            stack.replaceStates(State("search"), 0) {}
            // Index 1 puts detail above search: search exits, then detail enters.
            stack.replaceStates(State("detail"), 1) {}
            stack.popState()
        }

        assertEquals(1, stack.mapUiStatesView.size)
        // Popping exits detail and enters search again, which leaves one state on the stack.
        assertEquals(listOf("enter search", "exit search", "enter detail", "exit detail", "enter search"), events)
    }
}
