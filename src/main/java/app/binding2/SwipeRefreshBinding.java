/*
 * Inflates the web view layout, optionally attaches it to parent, and binds its SwipeRefreshLayout
 * root and the WebView inside it.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBinding;

import app.R;

public final class SwipeRefreshBinding implements ViewBinding {
    public final SwipeRefreshLayout root;
    public final WebView webView;

    public SwipeRefreshBinding(SwipeRefreshLayout rootView, WebView webView) {
        this.root = rootView;
        this.webView = webView;
    }

    public static SwipeRefreshBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.web_view_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The findViewById result is passed on without a check, so webView is null when no child
        // has ID web_view; the root cast throws if the root is not a SwipeRefreshLayout.
        return new SwipeRefreshBinding((SwipeRefreshLayout) root, root.findViewById(R.id.web_view));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
