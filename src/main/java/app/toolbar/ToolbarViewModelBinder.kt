package app.toolbar

import app.binding.ViewModelBinding
import app.binding.collectIn
import app.binding2.ToolbarBinding
import app.theme.ThemeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Binds a [ToolbarViewModel] to the toolbar layout: the title (while it is to show), the theme's
 * colours and the navigation button's clicks, for as long as the scope lives.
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
    }
}
