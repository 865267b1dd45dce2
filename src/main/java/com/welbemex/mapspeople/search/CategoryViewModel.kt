/*
 * Holds one search category for display, with a selected flag that starts false and that the
 * binder observes.
 */
package com.welbemex.mapspeople.search

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class CategoryViewModel(
    val category: SearchCategory,
    val listener: ItemSelectionClearer
) : ViewModel() {

    val name = category.name
    val iconUrl = category.iconUrl
    val selected = MutableStateFlow(false)
}
