/*
 * Wires each of the view model's flows to one part of the toolbar with collectIn, each collection
 * started with the given scope. Flows that feed one part are merged first. combine emits only
 * after every source has emitted once, and then on each later change, so the menu is not touched
 * until all four of its states are known. The state collector gets its own coroutine because
 * collect suspends for as long as the scope lives.
 */
package app.toolbar

import app.binding.ViewModelBinding
import app.binding.collectIn
import app.binding2.ToolbarBinding
import app.theme.ThemeInfo
import app.view.viewEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import toolbar.ToolbarAction

/**
 * Binds a [ToolbarViewModel] to the toolbar layout: the title (while it is to show), the theme's
 * colours, the site config's image, test badge and visibility, the insets' padding, the navigation
 * button with its clicks and the menu items, for as long as the scope lives.
 */
class ToolbarViewModelBinder : ViewModelBinding<ToolbarBinding, ToolbarViewModel> {
    @Suppress("UNCHECKED_CAST")
    override fun bind(scope: CoroutineScope, binding: ToolbarBinding, viewModel: ToolbarViewModel) {
        // A hidden title is passed on as null rather than dropped, so the title view is cleared
        // while the title should not show.
        viewModel.title
            .combine(viewModel.titleVisibleState) { title, visible -> if (visible) title else null }
            .collectIn(scope, ToolbarTitleBinding(binding, null) as suspend (String?) -> Unit)
        // Null themes are skipped, so the colours applied last stay in place.
        viewModel.theme
            .filterNotNull()
            .collectIn(scope, ToolbarColorBinding(binding, null) as suspend (ThemeInfo) -> Unit)
        // The site config's parts: the top bar image, the test badge, and the bar shown as the site has it.
        viewModel.imageUrl.collectIn(scope, ToolbarLogoBinding(binding, null) as suspend (String?) -> Unit)
        viewModel.isTest.filterNotNull().collectIn(scope, NavbarTestBadgeUpdater(binding)::update)
        combine(viewModel.navigationActionFlow, viewModel.isVisible, ToolbarBackgroundBinding(3, null) as suspend (ToolbarNavigationAction?, Boolean) -> Boolean)
            .collectIn(scope, ToolbarVisibilityUpdater(binding)::update)
        // The system bars' insets pad the bar (edge to edge).
        binding.root.viewEvents().collectIn(scope, ToolbarPaddingUpdater(binding)::update)
        scope.launch { ToolbarStateCollector(viewModel, scope, binding).collect() }
        // The navigation button and the menu items (the user menu), as the latest of their states give them.
        combine(
            viewModel.navigationActionFlow, viewModel.menuItemsState, viewModel.theme, viewModel.isNavigationVisible,
            ToolbarStateCombiner(5, null) as suspend (ToolbarNavigationAction?, List<ToolbarAction>, ThemeInfo?, Boolean) -> ToolbarConfiguration,
        ).collectIn(scope, ToolbarMenuUpdater(binding, viewModel)::update)
    }
}
