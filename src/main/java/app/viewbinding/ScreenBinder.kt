/*
 * Binds a screen's view model flows to its view binding, with all collection running in the
 * caller's coroutine scope. View events are shared once, so both padding pipelines reuse one
 * upstream subscription while they are subscribed. The title and combined states select a toolbar
 * view model, held as a state flow that starts at null. Each selection either clears the toolbar
 * container or inflates a toolbar and binds it with a binder that the lazily fetched BinderFactory
 * creates for that view model. Navigation, combined and splash states each hand their values to a
 * dedicated binder.
 */
package app.viewbinding

import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding.collectIn
import app.binding.inflateBinding
import app.binding.observeLatest
import app.binding2.ScreenViewBinding
import app.binding2.ToolbarBinding
import app.toolbar.ToolbarViewModel
import app.view.viewEvents
import androidx.core.graphics.Insets
import androidx.lifecycle.ViewModel
import bottomnavigation.BottomNavigationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext

class ScreenBinder :
    ViewModelBinding<ScreenViewBinding, ScreenViewModel>,
    KoinComponent {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: ScreenViewBinding,
        viewModel: ScreenViewModel
    ) {
        // View
        val viewEvents = binding.root.viewEvents()
            .shareIn(coroutineScope, SharingStarted.WhileSubscribed(), 0)

        // Toolbar
        // The bottom inset pads the screen while no bottom navigation shows (FlatMapLatestCoroutine).
        @Suppress("UNCHECKED_CAST")
        viewModel.toolbarState
            .transformLatest<Any?, Any?> { FlatMapLatestCoroutine(this, it as BottomNavigationViewModel?).invokeSuspend() }
            .combine(viewEvents, PairFactory.instance as suspend (Any?, Insets) -> Pair<Boolean, Insets>)
            .collectIn(coroutineScope, PaddingAdjuster(binding)::adjust)

        // A second, independent collection of toolbarState; each value goes to ScreenBindCoroutine
        // as a nullable BottomNavigationViewModel.
        viewModel.toolbarState
            .observeLatest(coroutineScope) { ScreenBindCoroutine(binding, this)(it as BottomNavigationViewModel?) }

        // Toolbar ViewModel
        @Suppress("UNCHECKED_CAST")
        val toolbarViewModels = viewModel.titleState
            .combine(viewModel.combinedState, ToolbarSelector(3, null) as suspend (Any?, Any?) -> ToolbarViewModel?)
            .distinctUntilChanged()
            .stateIn(coroutineScope, SharingStarted.WhileSubscribed(), null)
        // distinctUntilChanged upstream keeps an equal toolbar view model from re-inflating the
        // toolbar.
        toolbarViewModels
            .observeLatest(coroutineScope) { toolbarViewModel ->
                if (toolbarViewModel == null) {
                    // A null selection empties the container, so no stale toolbar remains.
                    binding.toolbarContainer.removeAllViews()
                } else {
                    // Inflated into the container and handed to the binder below.
                    val toolbar =
                        binding.toolbarContainer.inflateBinding(ToolbarBinding::inflate)!!

                    // Look up the binder registered for this toolbar view model type and bind it
                    coroutineScope {
                        // The binder is looked up in the BinderFactory by the toolbar view model;
                        // coroutineScope keeps the toolbar binding alive until the next emission
                        // cancels it.
                        this@ScreenBinder.viewModel.value
                            .create<ViewModelBinding<ToolbarBinding, ToolbarViewModel>>(toolbarViewModel)
                            .bind(this, toolbar, toolbarViewModel)
                    }
                }
            }

        // Nulls are dropped, so content padding follows only selected toolbars, each paired with
        // the latest view event.
        toolbarViewModels.filterNotNull()
            .transformLatest<ToolbarViewModel, Any?> { SessionFlatMapCoroutine(this, it).invokeSuspend() }
            .combine(viewEvents, ::Pair)
            .collectIn(coroutineScope) { ContentPaddingCoroutine(it, binding).invokeSuspend() }

        viewModel.navigationState
            .observeLatest(coroutineScope) { ScreenBindJob(binding, this)(it as ViewModel?) }

        // Repeated equal combined states do not rebind the loading state.
        viewModel.combinedState
            .distinctUntilChanged()
            .observeLatest(coroutineScope) { LoadingStateBinder(binding, this).bind(it as TypedViewModel?) }

        // Splash state values are bound as a nullable NavigationMenuViewModel.
        viewModel.splashState
            .observeLatest(coroutineScope) { NavigationMenuBinder2(binding, this).bind(it as NavigationMenuViewModel?) }
    }

    /** The global Koin: ViewModelBinding is a Java interface, so KoinComponent's default getKoin is not inherited. */
    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * Lazy, so the BinderFactory is fetched from Koin only when the first non-null toolbar view
     * model arrives, then reused.
     */
    val viewModel = lazy {
        get<BinderFactory>()
    }
}
