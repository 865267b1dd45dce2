/*
 * Rebuilds the toolbar menu state when a boolean arrives. It passes that boolean in the second
 * position, the one VisibilityUpdater fills from isLoading, and puts the current navigation title
 * flag first, with null counted as false.
 */
package app.viewbinding

import androidx.lifecycle.MediatorLiveData
import app.toolbar.ToolbarNavigationAction

internal class ReverseVisibilityUpdater(private val menuState: MediatorLiveData<ToolbarNavigationAction?>, private val viewModel:
    NavigationMenuViewModel) : Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        menuState.setValue(
            viewModel.createMenuState(
                viewModel.navigationTitle.value == true,
                p1 as Boolean
            )
        )
        return Unit
    }
}
