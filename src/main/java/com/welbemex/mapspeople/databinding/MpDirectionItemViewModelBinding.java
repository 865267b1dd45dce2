/*
 * View binding for a direction item: a ConstraintLayout root that holds an ImageView and a
 * TextView. bind looks up both children by ID and throws if either is absent. inflate builds the
 * layout and then binds it, so both entry points share the same checks.
 */
package com.welbemex.mapspeople.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbemex.mapspeople.R;

public final class MpDirectionItemViewModelBinding implements ViewBinding {
    public final ImageView maneuerIcon;
    public final TextView maneuverDescription;
    private final ConstraintLayout rootView;

    private MpDirectionItemViewModelBinding(ConstraintLayout root, ImageView maneuerIcon, TextView maneuverDescription) {
        this.rootView = root;
        this.maneuerIcon = maneuerIcon;
        this.maneuverDescription = maneuverDescription;
    }

    public static MpDirectionItemViewModelBinding bind(View rootView) {
        // i always holds the ID being looked up, so the exception names the first missing child.
        // If the icon is found but maneuver_description is absent, the message names
        // maneuver_description.
        int i = R.id.maneuer_icon;
        ImageView maneuerIcon = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (maneuerIcon != null) {
            i = R.id.maneuver_description;
            TextView maneuverDescription = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (maneuverDescription != null) {
                // The root is cast without a check, so a root that is not a ConstraintLayout
                // throws ClassCastException.
                return new MpDirectionItemViewModelBinding((ConstraintLayout) rootView, maneuerIcon, maneuverDescription);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static MpDirectionItemViewModelBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is never
        // attached.
        return inflate(inflater, null, false);
    }

    public static MpDirectionItemViewModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps root as the layout's own view rather than the parent,
        // which inflate returns when it attaches. A true attachToParent with a null parent throws
        // on addView.
        View root = inflater.inflate(R.layout.mp_direction_item_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
