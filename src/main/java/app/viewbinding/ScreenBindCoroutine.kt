/*
 * Fills the screen's bottom navigation container for a view model and hands the fresh binding to a
 * binder looked up by the view model's runtime class.
 */
package app.viewbinding

import app.binding.ViewModelBinding
import app.binding.inflateBinding
import app.binding2.BottomNavigationBinding
import app.binding2.ScreenViewBinding
import bottomnavigation.BottomNavigationViewModel
import kotlinx.coroutines.coroutineScope

class ScreenBindCoroutine(
    private val containerBinding: ScreenViewBinding,
    private val viewModel: ScreenBinder,
) {
    suspend operator fun invoke(bottomNavigationViewModel: BottomNavigationViewModel?) {
        // A null view model clears any earlier navigation views and binds nothing.
        if (bottomNavigationViewModel == null) {
            containerBinding.bottomNavigation.removeAllViews()
            return
        }

        // Create the view binding
        val binding: BottomNavigationBinding =
            containerBinding.bottomNavigation.inflateBinding(BottomNavigationBinding::inflate)

        // coroutineScope lets invoke return only after every coroutine the binder launches with
        // this scope ends; one failure cancels the rest.
        coroutineScope {
            // Create the ViewModel binder
            val createBinder = viewModel.viewModel.value.binders[bottomNavigationViewModel::class.java]
                ?: throw Exception(
                    "Unhandled ViewModel type: ${bottomNavigationViewModel::class.java}, actual ViewModel: $bottomNavigationViewModel"
                )
            // The cast is unchecked; it relies on the factory registered for this class producing
            // a matching binder.
            @Suppress("UNCHECKED_CAST")
            val viewModelBinder = createBinder() as ViewModelBinding<BottomNavigationBinding, BottomNavigationViewModel>

            // Use the ViewModel binder to bind the view and data
            viewModelBinder.bind(this, binding, bottomNavigationViewModel)
        }
    }
}
