package app.viewbinding

import androidx.lifecycle.V_2
import app.toolbar.ToolbarProviderBase

internal class ReverseVisibilityUpdater(private val menuState: V_2<ToolbarProviderBase>, private val viewModel:
    NavigationMenuViewModel) : Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        // This mirrors VisibilityUpdater, with the new value taken as the loading flag and the
        // current title flag read from the view model.
        menuState.k(
            viewModel.createMenuState(
                viewModel.navigationTitle.value == true,
                p1 as Boolean
            )
        )
        return Unit
    }
}
