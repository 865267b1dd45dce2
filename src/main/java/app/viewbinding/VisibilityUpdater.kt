/*
 * Rebuilds the menu state with the incoming boolean first and isLoading second. A null isLoading
 * counts as false.
 */
package app.viewbinding

import androidx.lifecycle.MediatorLiveData
import app.toolbar.ToolbarNavigationAction

internal class VisibilityUpdater(private val menuState: MediatorLiveData<ToolbarNavigationAction?>, private val viewModel:
    NavigationMenuViewModel) :
    Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        menuState.setValue(viewModel.createMenuState(p1 as Boolean, viewModel.isLoading.value == true))
        return Unit
    }
}
