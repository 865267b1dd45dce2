/*
 * Holds an already created SearchView as a view binding; getRoot returns it and nothing is
 * inflated or looked up.
 */
package app.binding2;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import androidx.viewbinding.ViewBinding;

public final class SearchViewBinding implements ViewBinding {
    public final SearchView root;

    public SearchViewBinding(SearchView rootView) {
        this.root = rootView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
