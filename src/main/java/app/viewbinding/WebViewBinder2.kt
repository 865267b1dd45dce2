/*
 * Binds a swipe-refresh web view to its view model. It sets up refresh, loads the site's initial
 * content and configures the WebView settings. It then observes many LiveData streams that reload
 * content, run scripts, change the background and scroll the page. Scroll changes flow back to the
 * view model, and theme and analytics state drive further binding coroutines, all in the given
 * scope.
 */
package app.viewbinding

import android.webkit.WebSettings
import androidx.lifecycle.asFlow
import app.binding.ScrollChange
import app.binding.ViewModelBinding
import app.binding.collectIn
import app.binding.observeLatest
import app.binding.observeLiveData
import app.binding2.SwipeRefreshBinding
import androidx.transition.Transition as TransitionBase
import app.integration.GlobalPreferences.userAgent
import app.transition.TransitionRegistry
import app.views.WebDownloadListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull

internal class WebViewBinder2 : ViewModelBinding<SwipeRefreshBinding, WebViewViewModel> {

	override fun bind(scope: CoroutineScope, binding: SwipeRefreshBinding, viewModel: WebViewViewModel) {
		val swipeRefresh = binding.root
		// Pull-to-refresh is on only when pageOptions exists and its flag is true; a null value
		// counts as off.
		val isPullToRefreshEnabled = viewModel.siteConfig.pageOptions?.pullToRefreshEnabled == true
		swipeRefresh.isEnabled = isPullToRefreshEnabled
		swipeRefresh.setOnRefreshListener { viewModel.onRefresh() }
		@Suppress("UNCHECKED_CAST")
		viewModel.busy.observeLiveData(scope, RefreshingBinder(binding, null) as suspend (Boolean?) -> Unit)
		val webView = binding.webView
		viewModel.siteConfig.let { data ->
			webView.loadDataWithBaseURL(data.requestUrl, data.data ?: "", data.mimeType, data.encoding, data.requestUrl)
		}
		viewModel.themeState.observeLiveData(scope, WebClientSetter(binding))
		viewModel.chromeClient.observeLiveData(scope, ChromeClientSetter(binding))
		// These calls apply in order, so the later setJavaScriptCanOpenWindowsAutomatically(true)
		// is the one in effect.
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
		viewModel.pageState.observeLiveData(scope, WebResultEvaluator(binding))
		viewModel.javascript.observeLiveData(scope) { script -> script?.let { webView.evaluateJavascript(it, null) } }
		// Each emitted value is registered under the JavaScript name interception; a WebView
		// exposes it to pages only from the next load.
		viewModel.toastState.observeLiveData(scope) { result ->
			webView.addJavascriptInterface(result, "interception")
		}
		// Reloads only when the event carries a value with pageRefreshData.
		viewModel.cachedPageFilter.observeLiveData(scope) { event ->
			event?.value?.pageRefreshData?.run {
				webView.loadDataWithBaseURL(baseUrl, data, contentType, encoding, baseUrl)
			}
		}
		// A null theme clears the background drawable instead of setting a color.
		viewModel.theme.observeLiveData(scope) { theme ->
			if (theme != null) {
				webView.setBackgroundColor(theme.backgroundColor)
			} else {
				webView.background = null
			}
		}
		viewModel.scrollRequests.observeLiveData(scope) { event ->
			if (event?.value != null) {
				webView.scrollY = 0
			}
		}
		// The saved updateCount is applied as the starting scroll offset before scroll changes are
		// collected.
		val scrollY = viewModel.updateCount
		webView.scrollY = scrollY
		@Suppress("UNCHECKED_CAST")
		WebViewFlow(webView).collectIn(scope, WebViewBindingFlagsBinder(viewModel, null) as suspend (ScrollChange) -> Unit)
		viewModel.themeState.asFlow().filterNotNull().observeLatest(scope, WebViewBindCoroutine(viewModel, scope, binding)::invoke)
		viewModel.analytics?.state?.let { page ->
			PageEventFlow(page, 0).observeLatest(scope, WebViewBindContinuation(binding, scope))
		}
	}

	override fun transition(): TransitionBase? = TransitionRegistry.get()
}
