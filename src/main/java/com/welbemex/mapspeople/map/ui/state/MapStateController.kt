package com.welbemex.mapspeople.map.ui.state

/**
 * One state of the map screen (item detail, route directions, search or route planning screen),
 * kept on [MapUiStateStack]; the newest state is the one shown.
 */
interface MapStateController {
    /** Handles a back press while the state is shown; true when the state consumed it. */
    fun handleBackPress(): Boolean

    /** Runs when the state becomes the shown one. */
    suspend fun onEnter()

    /** Runs when the state stops being the shown one. */
    suspend fun onExit() {}
}
