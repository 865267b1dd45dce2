/*
 * Gives typed access to the views of the search-results layout, whose root must be a LinearLayout.
 * The inflate methods create the layout and pass its root to bind. bind looks up the category
 * list, the location list, the divider and the no-results text by id, then either returns a
 * binding holding all four or throws naming the first id it could not find.
 */
package com.welbemex.mapspeople.databinding;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.mapspeople.R;

public final class MpSearchResultsViewModelBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its LinearLayout type.
   */
  private final LinearLayout rootView;

  public final View dividerBelowSearchCategories;

  public final RecyclerView searchResultCategories;

  public final RecyclerView searchResultLocations;

  public final TextView searchResultNoResultsMessage;

  private MpSearchResultsViewModelBinding(LinearLayout rootView, View dividerBelowSearchCategories,
      RecyclerView searchResultCategories, RecyclerView searchResultLocations,
      TextView searchResultNoResultsMessage) {
    this.rootView = rootView;
    this.dividerBelowSearchCategories = dividerBelowSearchCategories;
    this.searchResultCategories = searchResultCategories;
    this.searchResultLocations = searchResultLocations;
    this.searchResultNoResultsMessage = searchResultNoResultsMessage;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static MpSearchResultsViewModelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MpSearchResultsViewModelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false, so the inflater returns the layout's own root
    // rather than the parent; a given parent still supplies the layout parameters.
    View root = inflater.inflate(R.layout.mp_search_results_view_model, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MpSearchResultsViewModelBinding bind(View rootView) {
    // id always holds the last looked-up view, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block, skips the return below and falls through to the
    // error path with id still set.
    missingId: {
      id = R.id.divider_below_search_categories;
      View dividerBelowSearchCategories = ViewBindings.findChildViewById(rootView, id);
      if (dividerBelowSearchCategories == null) {
        break missingId;
      }

      id = R.id.search_result_categories;
      // A view found under this id but of another type fails the cast with a ClassCastException
      // instead of the missing-view error.
      RecyclerView searchResultCategories = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (searchResultCategories == null) {
        break missingId;
      }

      id = R.id.search_result_locations;
      RecyclerView searchResultLocations = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (searchResultLocations == null) {
        break missingId;
      }

      id = R.id.search_result_no_results_message;
      TextView searchResultNoResultsMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchResultNoResultsMessage == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws.
      return new MpSearchResultsViewModelBinding((LinearLayout) rootView,
          dividerBelowSearchCategories, searchResultCategories, searchResultLocations,
          searchResultNoResultsMessage);
    }
    // getResourceName turns the numeric id into its resource name, so a missing locations list is
    // reported by its search_result_locations name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
