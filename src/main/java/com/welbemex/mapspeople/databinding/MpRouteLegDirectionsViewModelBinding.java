/*
 * Wraps a layout whose root is itself a RecyclerView, exposing only that root with its concrete
 * type. The inflate overloads inflate the resource and pass the root to bind, which rejects a null
 * root and casts it to RecyclerView.
 */
package com.welbemex.mapspeople.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.mapspeople.LayoutIds;

public final class MpRouteLegDirectionsViewModelBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private MpRouteLegDirectionsViewModelBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static MpRouteLegDirectionsViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpRouteLegDirectionsViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.mp_route_leg_directions_view_model, parent, false);
    // attachToParent set to true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpRouteLegDirectionsViewModelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookups happen here. A root of any other type fails the cast with
    // ClassCastException.
    return new MpRouteLegDirectionsViewModelBinding((RecyclerView) rootView);
  }
}
