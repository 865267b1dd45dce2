package app.viewbinding

import android.webkit.WebSettings
import androidx.lifecycle.asFlow
import app.binding.ViewModelBinding
import app.binding.collectIn
import app.binding.observeLatest
import app.binding.observeLiveData
import app.binding2.SwipeRefreshBinding
import app.map.style.TransitionBase
import app.network.userAgent
import app.transition.TransitionRegistry
import app.views.WebDownloadListener
import kotlinx.coroutines.CoroutineScope

internal class WebViewBinder2 : ViewModelBinding<SwipeRefreshBinding, WebViewViewModel> {

	override fun bind(scope: CoroutineScope, binding: SwipeRefreshBinding, viewModel: WebViewViewModel) {
		val swipeRefresh = binding.root
		val isPullToRefreshEnabled = viewModel.pageData.pageOptions?.pullToRefreshEnabled == true
		swipeRefresh.isEnabled = isPullToRefreshEnabled
		swipeRefresh.setOnRefreshListener { viewModel.onRefresh() }
		observeLiveData(viewModel.busyStateView, scope, RefreshingBinder(binding))
		val webView = binding.webView
		viewModel.pageData?.let { data ->
			webView.loadDataWithBaseURL(data.requestUrl, data.data ?: "", data.mimeType, data.encoding, data.requestUrl)
		}
		observeLiveData(viewModel.themeState, scope, WebClientSetter(binding))
		observeLiveData(viewModel.chromeClient, scope, ChromeClientSetter(binding))
		with(webView.settings) {
			setBlockNetworkImage(false)
			setBlockNetworkLoads(false)
			setGeolocationEnabled(true)
			setJavaScriptCanOpenWindowsAutomatically(false)
			setLoadsImagesAutomatically(true)
			setMediaPlaybackRequiresUserGesture(true)
			setNeedInitialFocus(true)
			setSupportMultipleWindows(false)
			setSupportZoom(true)
			setLoadWithOverviewMode(true)
			setUseWideViewPort(true)
			setAllowContentAccess(false)
			setAllowFileAccess(false)
			setDatabaseEnabled(true)
			setDomStorageEnabled(true)
			setJavaScriptEnabled(true)
			setJavaScriptCanOpenWindowsAutomatically(true)
			setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
			setUserAgentString(userAgent())
			setBuiltInZoomControls(true)
			setDisplayZoomControls(false)
		}
		webView.setDownloadListener(WebDownloadListener(viewModel.webViewEvents))
		observeLiveData(viewModel.pageState, scope, WebResultEvaluator(binding))
		observeLiveData(viewModel.toastState, scope) { result ->
			webView.addJavascriptInterface(result, "interception")
		}
		observeLiveData(viewModel.cachedPageState, scope) { event ->
			event?.getContent()?.pageRefreshData?.run {
				webView.loadDataWithBaseURL(baseUrl, data, contentType, encoding, baseUrl)
			}
		}
		observeLiveData(viewModel.theme, scope) { theme ->
			if (theme != null) {
				webView.setBackgroundColor(theme.backgroundColor)
			} else {
				webView.background = null
			}
		}
		observeLiveData(viewModel.scrollRequests, scope) { event ->
			if (event?.getContent() != null) {
				webView.scrollY = 0
			}
		}
		val scrollY = viewModel.updateCount
		webView.scrollY = scrollY
		collectIn(WebViewFlow(webView), scope, WebViewBindingFlagsBinder(viewModel))
		observeLatest(L5.K_2(viewModel.themeState.asFlow(), 0), scope, WebViewBindCoroutine(viewModel, scope, binding))
		viewModel.analytics?.page?.let { page ->
			observeLatest(PageEventFlow(page, 0), scope, WebViewBindContinuation(binding, scope))
		}
	}

	override fun transition(): TransitionBase? = TransitionRegistry.get()
}
