/*
 * Wraps the bottom navigation layout, whose root is a BottomNavigationView, as a view binding;
 * inflate creates the view and can attach it to a parent.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import app.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavigationBinding implements ViewBinding {
    public final BottomNavigationView root;

    public BottomNavigationBinding(BottomNavigationView rootView) {
        this.root = rootView;
    }

    public static BottomNavigationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets parent supply layout params; addView
        // then attaches only on request, so a null parent with attachToParent true throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.bottom_navigation_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BottomNavigationBinding((BottomNavigationView) root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
