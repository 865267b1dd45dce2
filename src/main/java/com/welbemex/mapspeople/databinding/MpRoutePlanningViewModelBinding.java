/*
 * Binds the route-planning layout, whose ConstraintLayout root holds start and end search fields
 * with their labels, a swap button, a stairs switch, a directions button, a search-results
 * container and layout helpers. Callers get an instance from either inflate overload, which
 * inflates the resource and calls bind, or from bind on an existing root. bind finds all ten
 * children by id in declaration order. If any is missing it throws, naming the first missing id's
 * resource, so a partly bound object is never returned.
 */
package com.welbemex.mapspeople.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welbemex.mapspeople.LayoutIds;
import com.welbemex.mapspeople.ViewIds;

public final class MpRoutePlanningViewModelBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot returns it without a cast. Its type is checked once, by
   * the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat allowStairsButton;

  @NonNull
  public final View dividerBelowSearch;

  @NonNull
  public final TextView endLabel;

  @NonNull
  public final EditText endSearchField;

  @NonNull
  public final Button getDirectionsButton;

  @NonNull
  public final Barrier searchFieldLabelBarrier;

  @NonNull
  public final FrameLayout searchResultsContainer;

  @NonNull
  public final TextView startLabel;

  @NonNull
  public final EditText startSearchField;

  @NonNull
  public final ImageButton swapLocationsButton;

  /**
   * Private, so every instance comes from bind with all ten views already resolved and non-null.
   */
  private MpRoutePlanningViewModelBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat allowStairsButton, @NonNull View dividerBelowSearch,
      @NonNull TextView endLabel, @NonNull EditText endSearchField,
      @NonNull Button getDirectionsButton, @NonNull Barrier searchFieldLabelBarrier,
      @NonNull FrameLayout searchResultsContainer, @NonNull TextView startLabel,
      @NonNull EditText startSearchField, @NonNull ImageButton swapLocationsButton) {
    this.rootView = rootView;
    this.allowStairsButton = allowStairsButton;
    this.dividerBelowSearch = dividerBelowSearch;
    this.endLabel = endLabel;
    this.endSearchField = endSearchField;
    this.getDirectionsButton = getDirectionsButton;
    this.searchFieldLabelBarrier = searchFieldLabelBarrier;
    this.searchResultsContainer = searchResultsContainer;
    this.startLabel = startLabel;
    this.startSearchField = startSearchField;
    this.swapLocationsButton = swapLocationsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpRoutePlanningViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpRoutePlanningViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create matching layout params. Attachment is
    // decided by the next step.
    View root = inflater.inflate(LayoutIds.mp_route_planning_view_model, parent, false);
    // Calling with attachToParent set to true and a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpRoutePlanningViewModelBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // For example, if the stairs switch and the divider are found but the end label is missing,
      // the block is left with id equal to ViewIds.end_label, and the end search field is never
      // looked up.
      id = ViewIds.allow_stairs_button;
      SwitchCompat allowStairsButton = ViewBindings.findChildViewById(rootView, id);
      if (allowStairsButton == null) {
        break missingId;
      }

      id = ViewIds.divider_below_search;
      View dividerBelowSearch = ViewBindings.findChildViewById(rootView, id);
      if (dividerBelowSearch == null) {
        break missingId;
      }

      id = ViewIds.end_label;
      TextView endLabel = ViewBindings.findChildViewById(rootView, id);
      if (endLabel == null) {
        break missingId;
      }

      id = ViewIds.end_search_field;
      EditText endSearchField = ViewBindings.findChildViewById(rootView, id);
      if (endSearchField == null) {
        break missingId;
      }

      // The item-detail binding uses this id too. Lookups are limited to this rootView, so each
      // layout resolves its own button.
      id = ViewIds.get_directions_button;
      Button getDirectionsButton = ViewBindings.findChildViewById(rootView, id);
      if (getDirectionsButton == null) {
        break missingId;
      }

      id = ViewIds.search_field_label_barrier;
      Barrier searchFieldLabelBarrier = ViewBindings.findChildViewById(rootView, id);
      if (searchFieldLabelBarrier == null) {
        break missingId;
      }

      id = ViewIds.search_results_container;
      FrameLayout searchResultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsContainer == null) {
        break missingId;
      }

      id = ViewIds.start_label;
      TextView startLabel = ViewBindings.findChildViewById(rootView, id);
      if (startLabel == null) {
        break missingId;
      }

      id = ViewIds.start_search_field;
      EditText startSearchField = ViewBindings.findChildViewById(rootView, id);
      if (startSearchField == null) {
        break missingId;
      }

      id = ViewIds.swap_locations_button;
      ImageButton swapLocationsButton = ViewBindings.findChildViewById(rootView, id);
      if (swapLocationsButton == null) {
        break missingId;
      }

      // Reached only when all ten lookups have succeeded. A root that is not a ConstraintLayout
      // fails this cast.
      return new MpRoutePlanningViewModelBinding((ConstraintLayout) rootView, allowStairsButton,
          dividerBelowSearch, endLabel, endSearchField, getDirectionsButton, searchFieldLabelBarrier,
          searchResultsContainer, startLabel, startSearchField, swapLocationsButton);
    }
    // Converts the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
