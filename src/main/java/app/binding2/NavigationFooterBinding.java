/*
 * Inflates the navigation footer layout, whose root must be a TextView, optionally attaches it to
 * parent, and wraps that TextView as a view binding.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.R;

import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class NavigationFooterBinding implements ViewBinding {
    public final TextView root;

    public NavigationFooterBinding(TextView rootView) {
        this.root = rootView;
    }

    public static NavigationFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.navigation_menu_footer_view_model2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        Objects.requireNonNull(root, "rootView");

        // The cast fails with ClassCastException if the layout's root is any other view type.
        return new NavigationFooterBinding((TextView) root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
