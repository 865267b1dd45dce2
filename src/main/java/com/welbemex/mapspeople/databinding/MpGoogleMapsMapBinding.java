/*
 * View binding for the Google Maps map layout. It exposes only its root view, with no child
 * lookups and no cast.
 */
package com.welbemex.mapspeople.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.welbemex.mapspeople.R;

public final class MpGoogleMapsMapBinding implements ViewBinding {
    private final View rootView;

    private MpGoogleMapsMapBinding(View root) {
        this.rootView = root;
    }

    public static MpGoogleMapsMapBinding bind(View rootView) {
        // Null is the only input rejected; any View type is accepted as the root.
        if (rootView != null) {
            return new MpGoogleMapsMapBinding(rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static MpGoogleMapsMapBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MpGoogleMapsMapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps root as the layout's own view and not the parent, and
        // addView attaches it afterwards. A true attachToParent with a null parent throws there.
        View root = inflater.inflate(R.layout.mp_google_maps_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
