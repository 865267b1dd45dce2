/*
 * Binds a link row of the navigation_menu_link_view_model2 layout. It looks its views up in the
 * constructor, so any view with those ids can be wrapped.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

/**
 * Binding for a navigation menu link row: its icon, title, subtitle and arrow.
 */
public final class WebHeaderBinding implements ViewBinding {
    public final View root;
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView arrow;

    public WebHeaderBinding(View rootView) {
        this.root = rootView;
        // findViewById returns null for an absent id, leaving that field null.
        this.icon = rootView.findViewById(R.id.icon);
        this.title = rootView.findViewById(R.id.title);
        this.subtitle = rootView.findViewById(R.id.subtitle);
        this.arrow = rootView.findViewById(R.id.arrow);
    }

    public static WebHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent for its layout parameters but attached only on request; parent
        // must be non-null when attachToParent is true.
        View view = inflater.inflate(R.layout.navigation_menu_link_view_model2, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new WebHeaderBinding(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
