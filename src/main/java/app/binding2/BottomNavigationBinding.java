package app.binding2;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binding whose only view is the root bottom navigation view.
 */
public final class BottomNavigationBinding implements ViewBinding {
    public final BottomNavigationView root;

    public BottomNavigationBinding(BottomNavigationView rootView) {
        this.root = rootView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
