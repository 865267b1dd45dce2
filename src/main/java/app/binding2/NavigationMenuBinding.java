/*
 * Inflates the navigation menu layout and binds its ConstraintLayout root, the RecyclerView with
 * ID navigation_menu_items and the BusyBox with ID navigation_menu_loading_indicator. inflate
 * looks the two children up in turn and throws NullPointerException naming the first one missing,
 * so a returned binding has all three views non-null.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import welbemex.tordelor.views.BusyBox;

public final class NavigationMenuBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final RecyclerView recyclerView;
    public final BusyBox busyBox;

    public NavigationMenuBinding(ConstraintLayout rootView, RecyclerView recyclerView, BusyBox busyBox) {
        this.root = rootView;
        this.recyclerView = recyclerView;
        this.busyBox = busyBox;
    }

    public static NavigationMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.navigation_menu_view_model2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ConstraintLayout layout = (ConstraintLayout) root;
        // id holds the ID searched for last, so on failure the message names the child not found;
        // e.g. a present RecyclerView but absent BusyBox reports the loading indicator's ID.
        int id = R.id.navigation_menu_items;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
        if (recyclerView != null) {
            id = R.id.navigation_menu_loading_indicator;
            BusyBox busyBox = (BusyBox) ViewBindings.findChildViewById(root, id);
            if (busyBox != null) {
                return new NavigationMenuBinding(layout, recyclerView, busyBox);
            }
        }
        // getResourceName turns the stored ID into its full resource name for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
