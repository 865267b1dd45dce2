/*
 * View binding for the custom link layout, whose root is itself the link Button, so there is no
 * child lookup. bind rejects only null, and inflate creates the layout and binds it.
 */
package com.welbemex.mapspeople.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;

import com.welbemex.mapspeople.R;

public final class MpMapItemDetailCustomLinkViewModelBinding implements ViewBinding {
    /**
     * Always the same object as rootView; both refer to the root Button.
     */
    public final Button linkButton;
    private final Button rootView;

    private MpMapItemDetailCustomLinkViewModelBinding(Button root, Button linkButton) {
        this.rootView = root;
        this.linkButton = linkButton;
    }

    public static MpMapItemDetailCustomLinkViewModelBinding bind(View rootView) {
        if (rootView != null) {
            // A root that is not a Button fails this cast with ClassCastException.
            Button button = (Button) rootView;
            return new MpMapItemDetailCustomLinkViewModelBinding(button, button);
        }
        throw new NullPointerException("rootView");
    }

    public static MpMapItemDetailCustomLinkViewModelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MpMapItemDetailCustomLinkViewModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps root as the layout's own view rather than the parent
        // that inflate returns when attaching. A true attachToParent with a null parent throws on
        // addView.
        View root = inflater.inflate(R.layout.mp_map_item_detail_custom_link_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public Button getRoot() {
        return this.rootView;
    }
}
