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

internal class ButtonBarBinder : ViewModelBinding<ButtonBarBinding, BrowserButtonsViewModel> {

	override fun bind(
		scope: CoroutineScope,
		binding: ButtonBarBinding,
		viewModel: BrowserButtonsViewModel,
	) {
		observeLiveDataWrapped(viewModel.state, scope, InternalBrowserBindCoroutine(binding))

		val goBack = binding.goBack
		observeLiveData(viewModel.canGoBack, scope, InternalBrowserButtonCoroutine(goBack))
		collectIn(goBack.clicks(), scope, GoBackAction(viewModel))

		val goForward = binding.goForward
		observeLiveData(viewModel.canGoForward, scope, BrowserButtonEnabler(goForward))
		collectIn(goForward.clicks(), scope, GoForwardAction(viewModel))

		val openExternal = binding.openExternal
		collectIn(openExternal.clicks(), scope, InternalBrowserOpenExternalAction(viewModel))
		openExternal.setOnClickListener(ExternalBrowserClickListener(viewModel))

		val refresh = binding.refresh
		observeLiveData(viewModel.canRefresh, scope, BrowserButtonToggler(refresh))
		collectIn(refresh.clicks(), scope, InternalBrowserRefreshAction(viewModel))
	}

	override fun transition(): TransitionBase? = TransitionRegistry.get()
}
