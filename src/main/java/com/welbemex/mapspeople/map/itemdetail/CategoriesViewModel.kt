/*
 * Joins the category names once, at construction, using the comma-space separator resource; an
 * empty list gives an empty string.
 */
package com.welbemex.mapspeople.map.itemdetail

import androidx.lifecycle.ViewModel
import com.welbemex.mapspeople.RouteStrings
import resources.ResourceProvider

class CategoriesViewModel(resourceProvider: ResourceProvider, categories: List<String>) :
    ViewModel() {
    val categoriesText = categories.joinToString(
        resourceProvider.getString(
            RouteStrings.comma_space_separator
        )
    )
}
