package app.web

import android.webkit.WebView

/**
 * The WebView that a page was loaded in, for moving through that page's history.
 */
class WebViewNavigation(val webView: WebView)
