/*
 * Holds an already created TextView as a view binding; getRoot returns it and nothing is inflated
 * or looked up.
 */
package app.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TextViewBinding implements ViewBinding {
    public final TextView root;

    public TextViewBinding(TextView rootView) {
        this.root = rootView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
