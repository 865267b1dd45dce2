/*
 * Wraps the inflated map layout's root as a plain View and exposes no child views. bind therefore
 * only checks that the root is non-null before storing it, and the inflate overloads inflate the
 * resource and pass the root to bind.
 */
package com.welbemex.mapspeople.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbemex.mapspeople.LayoutIds;

public final class MpMapboxMapBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private MpMapboxMapBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MpMapboxMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpMapboxMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The attach below needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.mp_mapbox_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpMapboxMapBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MpMapboxMapBinding(rootView);
  }
}
