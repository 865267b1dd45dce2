/*
 * Hand-written ViewBinding over the web content layout. The caller supplies the root and both
 * container frames, and getRoot returns that root.
 */
package app.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the web content layout: the in-app browser's control bar container above the web
 * view's container.
 */
public final class WebContentViewModelBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FrameLayout browserControl;
    public final FrameLayout webViewContainer;

    /**
     * The views are stored as given; nothing checks that the containers sit inside rootView.
     */
    public WebContentViewModelBinding(ConstraintLayout rootView, FrameLayout browserControl, FrameLayout webViewContainer) {
        this.root = rootView;
        this.browserControl = browserControl;
        this.webViewContainer = webViewContainer;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
