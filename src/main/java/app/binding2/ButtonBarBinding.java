/*
 * Typed references to the button bar layout's root and its four buttons. Implementing ViewBinding
 * lets callers treat it like a generated binding.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.R;

/**
 * Binding for the in-app browser's button bar (the web content's footer): back, forward, reload
 * and open-in-browser.
 */
public final class ButtonBarBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageButton goBack;
    public final ImageButton goForward;
    public final ImageButton refresh;
    public final ImageButton openExternal;

    public ButtonBarBinding(LinearLayout root, ImageButton goBack, ImageButton goForward, ImageButton refresh, ImageButton openExternal) {
        this.root = root;
        this.goBack = goBack;
        this.goForward = goForward;
        this.refresh = refresh;
        this.openExternal = openExternal;
    }

    public static ButtonBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with false takes parent's layout parameters and returns the
        // inflated root itself, which the cast below relies on.
        View root = inflater.inflate(R.layout.button_bar, parent, false);
        if (attachToParent) {
            // Attaching is done by hand, so parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        // A missing id leaves that button null, and a root that is not a LinearLayout makes the
        // cast throw.
        return new ButtonBarBinding((LinearLayout) root, root.findViewById(R.id.go_back), root.findViewById(R.id.go_forward),
                root.findViewById(R.id.refresh), root.findViewById(R.id.open_external));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
