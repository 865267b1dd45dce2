/*
 * Holds an already created RecyclerView as a view binding; getRoot returns it and nothing is
 * inflated or looked up.
 */
package app.binding2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class RecyclerBinding implements ViewBinding {
    public final RecyclerView root;

    public RecyclerBinding(RecyclerView rootView) {
        this.root = rootView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
