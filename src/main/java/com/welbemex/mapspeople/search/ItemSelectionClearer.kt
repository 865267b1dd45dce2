package com.welbemex.mapspeople.search

import kotlinx.coroutines.flow.update

class ItemSelectionClearer(
    private val model: SearchResultsViewModel,
    private val item: SearchCategory,
) : () -> Unit {
    /**
     * Tapping the selected item again deselects it and clears the venue filter. Tapping another
     * item makes it the only selection and the filter.
     */
    override fun invoke() {
        // toggle the current item's selection and deselect all others
        synchronized(model) {
            model.categoryFilters.value.forEach {
                it?.selected?.update { selected ->
                    if (it.category == item) {
                        selected.not()
                    } else {
                        // a new item is selected
                        // everything else gets deselected
                        false
                    }
                }
            }
        }
        // toggle the venue filter and search again
        synchronized(model) {
            model.venueFilter.update { venue ->
                if (venue == item) {
                    null
                } else {
                    item
                }
            }
            // Re-runs the current query so the results reflect the new filter.
            model.searchFor(model.queryText.value)
        }
    }
}
