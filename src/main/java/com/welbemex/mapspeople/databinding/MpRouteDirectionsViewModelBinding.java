/*
 * Binds the route-directions layout: a NestedScrollView root holding nine child views, among them
 * title and subtitle texts, a distance label, previous and next leg buttons and a ViewPager2 for
 * route legs. Either inflate overload produces the root and calls bind. bind looks up every child
 * by id in a fixed order and builds the object only when none is missing. Otherwise it throws,
 * naming the first missing view by its resource name.
 */
package com.welbemex.mapspeople.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.welbemex.mapspeople.LayoutIds;
import com.welbemex.mapspeople.ViewIds;

public final class MpRouteDirectionsViewModelBinding implements ViewBinding {
  /**
   * Returned through getRoot with its concrete NestedScrollView type. bind casts the incoming root
   * to produce it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView distance;

  /**
   * Declared as a plain View, so any widget type with the divider id passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout mapLocationDetailContainer;

  @NonNull
  public final Button nextRouteLegButton;

  @NonNull
  public final Button previousRouteLegButton;

  @NonNull
  public final ViewPager2 routeLegPager;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private, and reached only from bind once all nine views have been found.
   */
  private MpRouteDirectionsViewModelBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageButton closeButton, @NonNull TextView distance, @NonNull View divider,
      @NonNull ConstraintLayout mapLocationDetailContainer, @NonNull Button nextRouteLegButton,
      @NonNull Button previousRouteLegButton, @NonNull ViewPager2 routeLegPager,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.distance = distance;
    this.divider = divider;
    this.mapLocationDetailContainer = mapLocationDetailContainer;
    this.nextRouteLegButton = nextRouteLegButton;
    this.previousRouteLegButton = previousRouteLegButton;
    this.routeLegPager = routeLegPager;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MpRouteDirectionsViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root with no parent and no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpRouteDirectionsViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while passing false lets the root receive layout params suited to parent
    // without the inflater attaching it.
    View root = inflater.inflate(LayoutIds.mp_route_directions_view_model, parent, false);
    // A null parent with attachToParent set to true fails at addView, so callers must pair true
    // with a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpRouteDirectionsViewModelBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // The order matters for error reporting. For example, if the close button and distance exist
      // but the divider does not, id equals ViewIds.divider when the block is left.
      id = ViewIds.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ViewIds.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.map_location_detail_container;
      ConstraintLayout mapLocationDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapLocationDetailContainer == null) {
        break missingId;
      }

      id = ViewIds.next_route_leg_button;
      Button nextRouteLegButton = ViewBindings.findChildViewById(rootView, id);
      if (nextRouteLegButton == null) {
        break missingId;
      }

      id = ViewIds.previous_route_leg_button;
      Button previousRouteLegButton = ViewBindings.findChildViewById(rootView, id);
      if (previousRouteLegButton == null) {
        break missingId;
      }

      // The lookup's generic result is assigned to ViewPager2, so a view of another type with this
      // id raises ClassCastException here instead of breaking out of the block.
      id = ViewIds.route_leg_pager;
      ViewPager2 routeLegPager = ViewBindings.findChildViewById(rootView, id);
      if (routeLegPager == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded. A root that is not a NestedScrollView fails
      // this cast.
      return new MpRouteDirectionsViewModelBinding((NestedScrollView) rootView, closeButton,
          distance, divider, mapLocationDetailContainer, nextRouteLegButton, previousRouteLegButton,
          routeLegPager, subtitle, title);
    }
    // Resolves the last assigned id to its resource name, so the message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
