/*
 * Wraps an inflated item-detail layout and exposes its ten child views as final fields, so callers
 * do not have to look them up again. Control enters through either inflate overload, which
 * inflates the layout resource and passes the root to bind, or through bind directly for a root
 * inflated elsewhere. bind finds each required child by resource id in a fixed order and builds
 * the object only if every one is found. Otherwise it throws an exception naming the first missing
 * id.
 */
package com.welbemex.mapspeople.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.welbemex.mapspeople.LayoutIds;
import com.welbemex.mapspeople.ViewIds;

public final class MpMapItemDetailViewModelBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Barrier barrierBelowButtons;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button getDirectionsButton;

  @NonNull
  public final FrameLayout linkButton;

  @NonNull
  public final ImageView mapItemDetailImage;

  @NonNull
  public final ConstraintLayout mapLocationDetailContainer;

  @NonNull
  public final Space spaceBetweenButtons;

  @NonNull
  public final FrameLayout subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private MpMapItemDetailViewModelBinding(@NonNull NestedScrollView rootView,
      @NonNull Barrier barrierBelowButtons, @NonNull ImageButton closeButton,
      @NonNull TextView description, @NonNull Button getDirectionsButton,
      @NonNull FrameLayout linkButton, @NonNull ImageView mapItemDetailImage,
      @NonNull ConstraintLayout mapLocationDetailContainer, @NonNull Space spaceBetweenButtons,
      @NonNull FrameLayout subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.barrierBelowButtons = barrierBelowButtons;
    this.closeButton = closeButton;
    this.description = description;
    this.getDirectionsButton = getDirectionsButton;
    this.linkButton = linkButton;
    this.mapItemDetailImage = mapItemDetailImage;
    this.mapLocationDetailContainer = mapLocationDetailContainer;
    this.spaceBetweenButtons = spaceBetweenButtons;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MpMapItemDetailViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpMapItemDetailViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater build layout params for the
    // root from parent without adding it. Attaching is done separately below.
    View root = inflater.inflate(LayoutIds.mp_map_item_detail_view_model, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a root the caller inflated itself, as long as the root contains every required
   * id and is a NestedScrollView.
   */
  @NonNull
  public static MpMapItemDetailViewModelBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // The lookup order decides which id is reported. For example, if the barrier and close
      // button are found but the description is missing, id holds ViewIds.description when the
      // block is left.
      id = ViewIds.barrier_below_buttons;
      Barrier barrierBelowButtons = ViewBindings.findChildViewById(rootView, id);
      if (barrierBelowButtons == null) {
        break missingId;
      }

      id = ViewIds.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ViewIds.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = ViewIds.get_directions_button;
      Button getDirectionsButton = ViewBindings.findChildViewById(rootView, id);
      if (getDirectionsButton == null) {
        break missingId;
      }

      id = ViewIds.link_button;
      FrameLayout linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = ViewIds.map_item_detail_image;
      ImageView mapItemDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (mapItemDetailImage == null) {
        break missingId;
      }

      id = ViewIds.map_location_detail_container;
      ConstraintLayout mapLocationDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapLocationDetailContainer == null) {
        break missingId;
      }

      id = ViewIds.space_between_buttons;
      Space spaceBetweenButtons = ViewBindings.findChildViewById(rootView, id);
      if (spaceBetweenButtons == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      FrameLayout subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The cast throws ClassCastException if the root
      // is not a NestedScrollView.
      return new MpMapItemDetailViewModelBinding((NestedScrollView) rootView, barrierBelowButtons,
          closeButton, description, getDirectionsButton, linkButton, mapItemDetailImage,
          mapLocationDetailContainer, spaceBetweenButtons, subtitle, title);
    }
    // Turns the numeric id into its resource name, so the exception message names the absent view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
