package app.binding2;

import android.view.View;
import android.widget.FrameLayout;

import bindings.LayoutBinding;

/**
 * Binding whose only view is the root FrameLayout.
 */
public final class FrameBinding implements LayoutBinding {
    public final FrameLayout root;

    public FrameBinding(FrameLayout rootView) {
        this.root = rootView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
