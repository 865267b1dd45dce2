/*
 * Binds the search layout: a ConstraintLayout root with a search field, a divider below it and a
 * container for results. The inflate overloads inflate the resource and call bind, which finds the
 * three children in order. bind then either builds the object or throws, naming the first missing
 * id.
 */
package com.welbemex.mapspeople.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welbemex.mapspeople.LayoutIds;
import com.welbemex.mapspeople.ViewIds;

public final class MpSearchMapViewModelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain View, so any widget type with this id passes the lookup.
   */
  @NonNull
  public final View dividerBelowSearch;

  @NonNull
  public final EditText searchField;

  @NonNull
  public final FrameLayout searchResultsContainer;

  /**
   * Private, and reached only from bind once the divider, search field and results container are
   * all found.
   */
  private MpSearchMapViewModelBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerBelowSearch, @NonNull EditText searchField,
      @NonNull FrameLayout searchResultsContainer) {
    this.rootView = rootView;
    this.dividerBelowSearch = dividerBelowSearch;
    this.searchField = searchField;
    this.searchResultsContainer = searchResultsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpSearchMapViewModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpSearchMapViewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can create suitable layout params, and attachment is
    // forced off here.
    View root = inflater.inflate(LayoutIds.mp_search_map_view_model, parent, false);
    // When true, parent must be non-null, since addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpSearchMapViewModelBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // Checks run in this order. For example, with the divider present but no search field, id
      // holds ViewIds.search_field when the block is left.
      id = ViewIds.divider_below_search;
      View dividerBelowSearch = ViewBindings.findChildViewById(rootView, id);
      if (dividerBelowSearch == null) {
        break missingId;
      }

      id = ViewIds.search_field;
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = ViewIds.search_results_container;
      FrameLayout searchResultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsContainer == null) {
        break missingId;
      }

      // Reached only when all three views exist. The cast fails if the root is not a
      // ConstraintLayout.
      return new MpSearchMapViewModelBinding((ConstraintLayout) rootView, dividerBelowSearch,
          searchField, searchResultsContainer);
    }
    // Names the missing view by resource name using the id captured at the failed step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
