/*
 * Inflates the splash layout and binds its ConstraintLayout root, the splashBusyBox ImageView and
 * the splashText TextView. inflate requires four children, checked in the order background, busy
 * box, logo, text, and throws NullPointerException naming the first one missing.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.R;
import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

public final class SplashBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView busyBox;
    public final TextView text;

    public SplashBinding(ConstraintLayout rootView, ImageView busyBox, TextView text) {
        this.root = rootView;
        this.busyBox = busyBox;
        this.text = text;
    }

    public static SplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.splash_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The background and logo images are only tested for presence and not kept; viewId tracks
        // the current lookup so the failure message names it.
        int viewId = R.id.splashBackground;
        if ((ImageView) ViewBindings.findChildViewById(root, viewId) != null) {
            viewId = R.id.splashBusyBox;

            ImageView busyBox = (ImageView) ViewBindings.findChildViewById(root, viewId);
            if (busyBox != null) {
                viewId = R.id.splashLogo;

                if ((ImageView) ViewBindings.findChildViewById(root, viewId) != null) {
                    viewId = R.id.splashText;

                    TextView text = (TextView) ViewBindings.findChildViewById(root, viewId);
                    if (text != null) {
                        // busyBox here is an ImageView, unlike the BusyBox type held by the
                        // navigation menu binding.
                        return new SplashBinding((ConstraintLayout) root, busyBox, text);
                    }
                }
            }
        }
        String missingId = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
