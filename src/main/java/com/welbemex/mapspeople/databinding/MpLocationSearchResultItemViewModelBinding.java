/*
 * View binding for a location search result row: a ConstraintLayout root with an icon, a subtitle
 * and a title. bind looks up the three children in that order and throws for the first one
 * missing. inflate builds the layout and then binds it.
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

public final class MpLocationSearchResultItemViewModelBinding implements ViewBinding {
    public final ImageView icon;
    private final ConstraintLayout rootView;
    public final TextView subtitle;
    public final TextView title;

    private MpLocationSearchResultItemViewModelBinding(ConstraintLayout root, ImageView icon, TextView subtitle, TextView title) {
        this.rootView = root;
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
    }

    public static MpLocationSearchResultItemViewModelBinding bind(View rootView) {
        // i is updated before each lookup, so the exception names the child that failed. If icon
        // and subtitle are found but title is absent, i is R.id.title and the message names title.
        int i = R.id.icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (icon != null) {
            i = R.id.subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (subtitle != null) {
                i = R.id.title;
                TextView title = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (title != null) {
                    // The root is cast without a check, so a root that is not a ConstraintLayout
                    // throws ClassCastException.
                    return new MpLocationSearchResultItemViewModelBinding((ConstraintLayout) rootView, icon, subtitle, title);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static MpLocationSearchResultItemViewModelBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no container layout params and is never attached.
        return inflate(inflater, null, false);
    }

    public static MpLocationSearchResultItemViewModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps root as the layout's own view rather than the parent
        // that inflate returns when attaching. A true attachToParent with a null parent throws on
        // addView.
        View root = inflater.inflate(R.layout.mp_location_search_result_item_view_model, parent, false);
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
