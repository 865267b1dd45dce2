/*
 * Inflates the content layout, optionally attaches it to parent, and wraps its FrameLayout root as
 * a view binding.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.R;

import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class FrameLayoutBinding implements ViewBinding {
    public final FrameLayout root;

    public FrameLayoutBinding(FrameLayout rootView) {
        this.root = rootView;
    }

    public static FrameLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        // requireNonNull throws NullPointerException with the message rootView if inflation gave
        // null; the cast below throws ClassCastException if the root is not a FrameLayout.
        Objects.requireNonNull(root, "rootView");

        return new FrameLayoutBinding((FrameLayout) root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
