/*
 * Holds the map screen's CoordinatorLayout root and eight child views as final fields: the
 * bottom-sheet parts, two floating action buttons and the map container. The inflate overloads
 * inflate the layout resource and delegate to bind, which finds each child by id in declaration
 * order. An object is built only when all eight are present. The first absent view stops the
 * search, and its resource name goes into a NullPointerException.
 */
package com.welbemex.mapspeople.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welbemex.mapspeople.LayoutIds;
import com.welbemex.mapspeople.ViewIds;

public final class MpMapScreenBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout so getRoot can return it without a cast. bind performs the one cast
   * when it builds the object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final FrameLayout bottomSheetContentContainer;

  @NonNull
  public final ImageView bottomSheetDragHandle;

  /**
   * This field and bottomSheetTop below are plain Views, so a widget of any type carrying these
   * ids satisfies the lookup.
   */
  @NonNull
  public final View bottomSheetShadow;

  @NonNull
  public final View bottomSheetTop;

  @NonNull
  public final FloatingActionButton locationButton;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FloatingActionButton searchButton;

  /**
   * Called only from bind, after every argument has been checked against null.
   */
  private MpMapScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout bottomSheet,
      @NonNull FrameLayout bottomSheetContentContainer, @NonNull ImageView bottomSheetDragHandle,
      @NonNull View bottomSheetShadow, @NonNull View bottomSheetTop,
      @NonNull FloatingActionButton locationButton, @NonNull FrameLayout mapContainer,
      @NonNull FloatingActionButton searchButton) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetContentContainer = bottomSheetContentContainer;
    this.bottomSheetDragHandle = bottomSheetDragHandle;
    this.bottomSheetShadow = bottomSheetShadow;
    this.bottomSheetTop = bottomSheetTop;
    this.locationButton = locationButton;
    this.mapContainer = mapContainer;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpMapScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpMapScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout params. Attaching happens in the next step,
    // if requested.
    View root = inflater.inflate(LayoutIds.mp_map_screen, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpMapScreenBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // Lookups run from top to bottom. For example, with bottomSheet and
      // bottomSheetContentContainer present but no drag handle, the block is left while id equals
      // ViewIds.bottom_sheet_drag_handle.
      id = ViewIds.bottom_sheet;
      ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = ViewIds.bottom_sheet_content_container;
      FrameLayout bottomSheetContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContentContainer == null) {
        break missingId;
      }

      id = ViewIds.bottom_sheet_drag_handle;
      ImageView bottomSheetDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDragHandle == null) {
        break missingId;
      }

      id = ViewIds.bottom_sheet_shadow;
      View bottomSheetShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetShadow == null) {
        break missingId;
      }

      id = ViewIds.bottom_sheet_top;
      View bottomSheetTop = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTop == null) {
        break missingId;
      }

      id = ViewIds.location_button;
      FloatingActionButton locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = ViewIds.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = ViewIds.search_button;
      FloatingActionButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // Reached only when all eight views were found. A root that is not a CoordinatorLayout fails
      // this cast with ClassCastException.
      return new MpMapScreenBinding((CoordinatorLayout) rootView, bottomSheet,
          bottomSheetContentContainer, bottomSheetDragHandle, bottomSheetShadow, bottomSheetTop,
          locationButton, mapContainer, searchButton);
    }
    // Converts the id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
