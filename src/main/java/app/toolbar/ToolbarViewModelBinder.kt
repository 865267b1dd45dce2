package app.toolbar

import app.binding.ViewModelBinding
import app.binding.collectIn
import app.binding2.ToolbarBinding
import app.theme.ThemeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import toolbar.ToolbarAction

/**
 * Binds a [ToolbarViewModel] to the toolbar layout: the title (while it is to show), the theme's
 * colours, the navigation button with its clicks and the menu items, for as long as the scope lives.
 */
class ToolbarViewModelBinder : ViewModelBinding<ToolbarBinding, ToolbarViewModel> {
    @Suppress("UNCHECKED_CAST")
    override fun bind(scope: CoroutineScope, binding: ToolbarBinding, viewModel: ToolbarViewModel) {
        viewModel.title
            .combine(viewModel.titleVisibleState) { title, visible -> if (visible) title else null }
            .collectIn(scope, ToolbarTitleBinding(binding, null) as suspend (String?) -> Unit)
        viewModel.theme
            .filterNotNull()
            .collectIn(scope, ToolbarColorBinding(binding, null) as suspend (ThemeInfo) -> Unit)
        scope.launch { ToolbarStateCollector(viewModel, scope, binding).collect() }
        // The navigation button and the menu items (the user menu), as the latest of their states give them.
        combine(
            viewModel.navigationActionFlow, viewModel.menuItemsState, viewModel.theme, viewModel.isNavigationVisible,
            ToolbarStateCombiner(5, null) as suspend (ToolbarProviderBase?, List<ToolbarAction>, ThemeInfo?, Boolean) -> ToolbarConfiguration,
        ).collectIn(scope, ToolbarMenuUpdater(binding, viewModel)::update)
    }
}
