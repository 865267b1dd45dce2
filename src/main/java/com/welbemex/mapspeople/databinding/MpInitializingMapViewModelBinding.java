/*
 * View binding for the map-initializing layout: a RelativeLayout root holding an ImageView
 * indicator and a TextView message. bind looks up both children by ID, reuses the root as the
 * container, and throws if either child is absent. inflate builds the layout and binds it.
 */
package com.welbemex.mapspeople.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbemex.mapspeople.R;

public final class MpInitializingMapViewModelBinding implements ViewBinding {
    public final ImageView initializingIndicator;
    /**
     * Always the same object as rootView, because the root layout itself serves as the container.
     */
    public final RelativeLayout initializingMapViewContainer;
    public final TextView initializingMessage;
    private final RelativeLayout rootView;

    private MpInitializingMapViewModelBinding(RelativeLayout root, ImageView initializingIndicator, RelativeLayout initializingMapViewContainer, TextView initializingMessage) {
        this.rootView = root;
        this.initializingIndicator = initializingIndicator;
        this.initializingMapViewContainer = initializingMapViewContainer;
        this.initializingMessage = initializingMessage;
    }

    public static MpInitializingMapViewModelBinding bind(View rootView) {
        // i tracks the ID being looked up, so the exception names the first missing child. With
        // the indicator found and initializing_message absent, the message names
        // initializing_message.
        int i = R.id.initializing_indicator;
        ImageView initializingIndicator = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (initializingIndicator != null) {
            // The container gets no lookup, only an unchecked cast, which throws
            // ClassCastException if the root is not a RelativeLayout.
            RelativeLayout initializingMapViewContainer = (RelativeLayout) rootView;
            i = R.id.initializing_message;
            TextView initializingMessage = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (initializingMessage != null) {
                return new MpInitializingMapViewModelBinding((RelativeLayout) rootView, initializingIndicator, initializingMapViewContainer, initializingMessage);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static MpInitializingMapViewModelBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no container layout params and is never attached.
        return inflate(inflater, null, false);
    }

    public static MpInitializingMapViewModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps root as the layout's own view rather than the parent,
        // which inflate returns when attaching. parent only supplies layout params, and a true
        // attachToParent with a null parent throws on addView.
        View root = inflater.inflate(R.layout.mp_initializing_map_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
