package app.binding2;

import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for a swipe-refresh root and its WebView. The constructor takes both views as given and
 * does not check them for null.
 */
public final class SwipeRefreshBinding implements ViewBinding {
    public final SwipeRefreshLayout root;
    public final WebView webView;

    public SwipeRefreshBinding(SwipeRefreshLayout rootView, WebView webView) {
        this.root = rootView;
        this.webView = webView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
