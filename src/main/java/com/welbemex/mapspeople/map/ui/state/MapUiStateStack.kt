package com.welbemex.mapspeople.map.ui.state

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class MapUiStateStack(
    val coroutineScope: CoroutineScope,
) {
    /**
     * Guarded by synchronized on itself; the newest state is last.
     */
    val mapUiStates: ArrayList<MapStateController> = ArrayList()

    val mapUiStatesView: List<MapStateController>
        get() = mapUiStates

    /**
     * The add happens here under the lock, so the stack holds the new state when this returns;
     * exiting the old top and entering the new state happen later in the launched coroutine.
     */
    fun pushState(mapUiState: MapStateController) {
        synchronized(mapUiStates) {
            val previous = mapUiStates.lastOrNull()
            mapUiStates.add(mapUiState)
            coroutineScope.launch {
                PushMapUiState(previous, this@MapUiStateStack, mapUiState).invoke()
            }
        }
    }

    fun replaceStates(mapUiState: MapStateController, popCount: Int, callback: () -> Any?) {
        synchronized(mapUiStates) {
            val previous = mapUiStates.lastOrNull()
            // Removes size minus popCount entries, leaving popCount states. For example, size 4
            // with popCount 1 leaves 1; if size is below popCount, repeat runs zero times and
            // nothing is removed.
            repeat(mapUiStates.size - popCount) {
                mapUiStates.removeAt(mapUiStates.lastIndex) // drop the newest state
            }
            mapUiStates.add(mapUiState) // put in new state
            coroutineScope.launch {
                ReplaceMapUiState(previous, mapUiState) { callback() }.invoke()
            }
        }
    }

    fun popState() {
        synchronized(mapUiStates) {
            val toDelete = mapUiStates.lastOrNull()
            if (toDelete != null) {
                mapUiStates.remove(toDelete)
                val newTop = mapUiStates.lastOrNull()
                coroutineScope.launch {
                    PopMapUiState(toDelete, newTop).invoke()
                }
            }
        }
    }

    class PushMapUiState(
        private val previous: MapStateController?,
        private val stack: MapUiStateStack,
        private val mapUiState: MapStateController,
    ) {
        suspend operator fun invoke() {
            // Deactivates the old top; the new state was already added by pushState.
            previous?.onExit()
            suspendCoroutine { resumeHandler ->
                synchronized(stack.mapUiStates) {
                    stack.coroutineScope.launch {
                        MapUiStateResumer(mapUiState, resumeHandler).invoke()
                    }
                }
            }
        }
    }

    class PopMapUiState(
        private val removed: MapStateController,
        private val newTop: MapStateController?,
    ) {
        /**
         * The state is already out of the stack; this only exits it and enters the new top.
         */
        suspend operator fun invoke() {
            removed.onExit()
            newTop?.onEnter()
        }
    }
}
