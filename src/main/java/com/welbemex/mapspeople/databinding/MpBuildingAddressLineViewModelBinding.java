/*
 * View binding for the building address line layout, whose root is a single TextView. bind wraps
 * an existing view, and inflate first creates the view from the layout and then binds it.
 */
package com.welbemex.mapspeople.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.welbemex.mapspeople.R;

public final class MpBuildingAddressLineViewModelBinding implements ViewBinding {
    private final TextView rootView;

    private MpBuildingAddressLineViewModelBinding(TextView root) {
        this.rootView = root;
    }

    public static MpBuildingAddressLineViewModelBinding bind(View rootView) {
        // Only null is rejected here; a root that is not a TextView fails the cast with
        // ClassCastException.
        if (rootView != null) {
            return new MpBuildingAddressLineViewModelBinding((TextView) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static MpBuildingAddressLineViewModelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MpBuildingAddressLineViewModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps root as the layout's own view instead of the parent,
        // which inflate would return when attaching. parent then only supplies layout params.
        // attachToParent true with a null parent throws on addView.
        View root = inflater.inflate(R.layout.mp_building_address_line_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public TextView getRoot() {
        return this.rootView;
    }
}
