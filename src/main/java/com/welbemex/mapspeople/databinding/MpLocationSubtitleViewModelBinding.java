/*
 * View binding for the location subtitle layout: a LinearLayout root with one TextView named
 * categories. bind requires that child to exist, and inflate creates the layout and binds it.
 */
package com.welbemex.mapspeople.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbemex.mapspeople.R;

public final class MpLocationSubtitleViewModelBinding implements ViewBinding {
    public final TextView categories;
    private final LinearLayout rootView;

    private MpLocationSubtitleViewModelBinding(LinearLayout root, TextView categories) {
        this.rootView = root;
        this.categories = categories;
    }

    public static MpLocationSubtitleViewModelBinding bind(View rootView) {
        // When the categories child is absent, i still holds its ID, so the exception message
        // names categories.
        int i = R.id.categories;
        TextView categories = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (categories != null) {
            // The unchecked cast throws ClassCastException if the root is not a LinearLayout.
            return new MpLocationSubtitleViewModelBinding((LinearLayout) rootView, categories);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static MpLocationSubtitleViewModelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MpLocationSubtitleViewModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps root as the layout's own view instead of the parent,
        // and addView attaches it afterwards. A true attachToParent with a null parent throws
        // there.
        View root = inflater.inflate(R.layout.mp_location_subtitle_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
