package app.binding2;

import android.view.View;

import bindings.LayoutBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binding whose only view is the root bottom navigation view.
 */
public final class BottomNavigationBinding implements LayoutBinding {
    public final BottomNavigationView root;

    public BottomNavigationBinding(BottomNavigationView rootView) {
        this.root = rootView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
