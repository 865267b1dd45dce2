/*
 * The owner and the item are cast on every call, so an owner that is not a MapUiStateController or
 * an item that is not a MapItem throws ClassCastException. The factory's result must also be a
 * MapStateController before it is pushed.
 */
package app.dependencies

import com.welbemex.mapspeople.map.data.MapItem
import com.welbemex.mapspeople.map.ui.state.MapStateController
import com.welbemex.mapspeople.map.ui.state.MapUiStateController

/**
 * The item detail's action on its map item (run through CallbackAction). Kind 1, the one its
 * callers build, takes a MapUiStateController as owner and puts the route planning state for the
 * item on top of the map's state stack.
 */
class MenuItemMapper(val owner: Any?, val kind: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        val controller = owner as MapUiStateController
        controller.mapUiStates.pushState(controller.routePlanningStateFactory.invoke(item as MapItem) as MapStateController)
    }
}
