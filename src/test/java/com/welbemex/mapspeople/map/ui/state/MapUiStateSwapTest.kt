package com.welbemex.mapspeople.map.ui.state

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Replacing the shown map state: the old state exits before the new one enters, then the caller hears. */
class MapUiStateSwapTest {
    private val events = mutableListOf<String>()

    private inner class State(private val name: String) : MapStateController {
        override fun isReady() = false
        override suspend fun onEnter() { events += "enter $name" }
        override suspend fun onExit() { events += "exit $name" }
    }

    @Test
    fun replacingExitsTheOldStateThenEntersTheNewOne() = runBlocking {
        ReplaceMapUiState(State("detail"), State("route")) { events += "done" }()

        assertEquals(listOf("exit detail", "enter route", "done"), events)
    }
}
