/*
 * Inflates the toolbar layout into its container and binds the toolbar view model with the binder
 * registered for the model's runtime class. This runs inside a coroutine scope, which must finish
 * before the function returns.
 */
package plugin.fullscreen

import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding.inflateBinding
import databinding.ActivityFullScreenPlugin2Binding
import app.binding2.ToolbarBinding
import app.toolbar.ToolbarViewModel
import kotlinx.coroutines.coroutineScope

suspend fun ToolbarBindContinuation(binding: ActivityFullScreenPlugin2Binding, viewBindings: Lazy<BinderFactory>, viewModel: ToolbarViewModel?) {
    // A null model returns at once and leaves the container untouched.
    val toolbarViewModel: ToolbarViewModel = viewModel ?: return
    val toolbarBinding: ToolbarBinding = binding.toolbarContainer.inflateBinding(ToolbarInflater)
    coroutineScope{
        val viewModelClass = toolbarViewModel::class.java
        val createBinder = viewBindings.value.binders[viewModelClass]
            ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: $toolbarViewModel")
        (createBinder() as ViewModelBinding<ToolbarBinding, ToolbarViewModel>).bind(this, toolbarBinding, toolbarViewModel)
    }
}
