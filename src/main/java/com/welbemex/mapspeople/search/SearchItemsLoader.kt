/*
 * Fetches the search categories from the view model's repository. It replaces categoryFilters with
 * one CategoryViewModel per category, each given an ItemSelectionClearer bound to that category.
 */
package com.welbemex.mapspeople.search

import kotlinx.coroutines.flow.update

internal class SearchItemsLoader(private val model: SearchResultsViewModel) {
    suspend fun load() {
        val searchCategories = model.searchCategoryRepository.search()
        model.categoryFilters.update {
            searchCategories.map { menuItem ->
                CategoryViewModel(
                    menuItem,
                    ItemSelectionClearer(model, menuItem),
                )
            }
        }
    }
}
