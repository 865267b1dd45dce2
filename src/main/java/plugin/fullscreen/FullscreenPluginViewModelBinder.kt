/*
 * Wires a FullscreenPluginViewModel2 into its view binding. Three observers hand each new toolbar,
 * menu or splash value to a bind continuation, and a combined flow feeds the content padding.
 * Every subscription is tied to the scope given to bind and ends when that scope is cancelled.
 */
package plugin.fullscreen

import androidx.lifecycle.asFlow
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding.collectIn
import app.binding.observeLatest
import app.binding.observeLiveData
import app.toolbar.ToolbarViewModel
import app.view.viewEvents
import databinding.ActivityFullScreenPlugin2Binding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.transformLatest
import org.koin.java.KoinJavaComponent

/**
 * Binds the full-screen plugin screen: the toolbar, the navigation menu and the splash, each into
 * its container again whenever its view model changes, and the content's top padding from the
 * toolbar's navigation visibility and the window insets.
 */
class FullscreenPluginViewModelBinder :
    ViewModelBinding<ActivityFullScreenPlugin2Binding, FullscreenPluginViewModel2> {
    /**
     * The binder registry that the toolbar, menu and splash binders are looked up in (from the
     * global Koin: ViewModelBinding is a Java interface, so KoinComponent's inject has no default).
     */
    private val viewBindings: Lazy<BinderFactory> = KoinJavaComponent.inject(BinderFactory::class.java)

    override fun bind(
        scope: CoroutineScope,
        binding: ActivityFullScreenPlugin2Binding,
        viewModel: FullscreenPluginViewModel2,
    ) {
        // The Lazy registry is passed along unresolved, so Koin is asked for it only when it is
        // first read.
        viewModel.toolbarViewModel.observeLiveData(scope) { ToolbarBindContinuation(binding, viewBindings, it) }
        viewModel.navigationMenuViewModel.observeLiveData(scope) {
            NavigationMenuBindContinuation(binding, viewBindings, it)
        }
        viewModel.splash.observeLatest(scope) { SplashBindContinuation(binding, viewBindings, it) }
        // transformLatest cancels the work for an older toolbar view model when a newer one
        // arrives. combine waits for a first value from both flows, then emits again on each later
        // value of either. The cast throws ClassCastException unless the transformed values are
        // Booleans.
        viewModel.toolbarViewModel.asFlow()
            .transformLatest<ToolbarViewModel?, Any> { FlatMapLatestContinuation(it) }
            .combine(binding.root.viewEvents()) { isNavVisible, insets -> PairCreator(isNavVisible as Boolean, insets) }
            .collectIn(scope) { ContentPaddingContinuation(binding, it) }
    }
}
