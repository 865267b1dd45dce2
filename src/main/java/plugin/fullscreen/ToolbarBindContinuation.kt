package plugin.fullscreen

import app.binding.ViewModelBinding
import app.binding.inflateBinding
import app.binding2.FullscreenBinding
import app.binding2.ToolbarBinding
import app.toolbar.ToolbarViewModel
import kotlinx.coroutines.coroutineScope

suspend fun ToolbarBindContinuation(binding: FullscreenBinding, viewBindings: LocationRequestConfig, viewModel: ToolbarViewModel?) {
    // A null view model returns here, without inflating or touching the container.
    val toolbarViewModel: ToolbarViewModel = viewModel ?: return
    val toolbarBinding: ToolbarBinding = inflateBinding(binding.toolbarContainer, ToolbarInflater, 6)
    coroutineScope{
        val viewModelClass = toolbarViewModel::class.java
        // Factories are keyed by the runtime class, so a subclass needs its own entry. A missing
        // entry throws.
        val createBinder = viewBindings.bindings.value.factories[viewModelClass]
            ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: $toolbarViewModel")
        (createBinder() as ViewModelBinding<ToolbarViewModel, ToolbarBinding>).bind(this, toolbarBinding, toolbarViewModel)
    }
}
