/*
 * View binding for the item-detail subtitle layout, whose root is a RecyclerView with no child
 * lookups. bind wraps an existing view, and inflate creates one from the layout first.
 */
package com.welbemex.mapspeople.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welbemex.mapspeople.R;

public final class MpMapItemDetailSubtitleViewmodelBinding implements ViewBinding {
    private final RecyclerView rootView;

    private MpMapItemDetailSubtitleViewmodelBinding(RecyclerView root) {
        this.rootView = root;
    }

    public static MpMapItemDetailSubtitleViewmodelBinding bind(View rootView) {
        // Only null is rejected; a root that is not a RecyclerView fails the cast with
        // ClassCastException.
        if (rootView != null) {
            return new MpMapItemDetailSubtitleViewmodelBinding((RecyclerView) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static MpMapItemDetailSubtitleViewmodelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MpMapItemDetailSubtitleViewmodelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps root as the layout's own view rather than the parent
        // that inflate returns when attaching. A true attachToParent with a null parent throws on
        // addView.
        View root = inflater.inflate(R.layout.mp_map_item_detail_subtitle_viewmodel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RecyclerView getRoot() {
        return this.rootView;
    }
}
