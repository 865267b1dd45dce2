/*
 * Wires the browser button bar to its view model. The overall state goes to
 * InternalBrowserBindCoroutine, and each navigation flag feeds its own button handler. Each
 * button's click flow drives a matching action on the view model. Every collection runs in the
 * caller's scope, so it stops when that scope is cancelled.
 */
package app.viewbinding

import app.binding.ViewModelBinding
import app.binding.clicks
import app.binding.collectIn
import app.binding.observeLiveData
import app.binding.observeLiveDataWrapped
import app.binding2.ButtonBarBinding
import app.map.style.TransitionBase
import app.transition.TransitionRegistry
import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST")
internal class ButtonBarBinder : ViewModelBinding<ButtonBarBinding, InternalBrowserControlViewModel> {

	override fun bind(
		scope: CoroutineScope,
		binding: ButtonBarBinding,
		viewModel: InternalBrowserControlViewModel,
	) {
		viewModel.state.observeLiveDataWrapped(scope, InternalBrowserBindCoroutine(binding)::invoke)

		val goBack = binding.goBack
		viewModel.canGoBack.observeLiveData(scope, InternalBrowserButtonCoroutine(goBack)::invoke)
		// Each action is cast to suspend (Unit) -> Unit so that collectIn accepts it; the cast is
		// unchecked, which is why the class carries the suppression.
		goBack.clicks().collectIn(scope, GoBackAction(viewModel, null) as suspend (Unit) -> Unit)

		val goForward = binding.goForward
		viewModel.canGoForward.observeLiveData(scope, BrowserButtonEnabler(goForward))
		goForward.clicks().collectIn(scope, GoForwardAction(viewModel, null) as suspend (Unit) -> Unit)

		val openExternal = binding.openExternal
		openExternal.clicks().collectIn(scope, InternalBrowserOpenExternalAction(viewModel, null) as suspend (Unit) -> Unit)
		openExternal.setOnClickListener(ExternalBrowserClickListener(viewModel))

		val refresh = binding.refresh
		viewModel.canRefresh.observeLiveData(scope, BrowserButtonToggler(refresh))
		refresh.clicks().collectIn(scope, InternalBrowserRefreshAction(viewModel, null) as suspend (Unit) -> Unit)
	}

	override fun transition(): TransitionBase? = TransitionRegistry.get()
}
