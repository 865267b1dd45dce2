package com.welbemex.mapspeople.map.itemdetail

import app.tasks.CallbackAction
import androidx.lifecycle.ViewModel
import com.welbemex.mapspeople.map.data.MapItem
import map.geo.MapAdapter.Companion.formatItemName
import resources.ResourceProvider

class MapItemDetailViewModel(
    val resourceProvider: ResourceProvider,
    mapItem: MapItem,
    allowCategories: Boolean,
    val showDetails: Boolean,
    val linkViewModel: ButtonViewModel?,
    val actions: CallbackAction,
    val callbacks: () -> Any?,
) : ViewModel() {
    /**
     * Categories show only when allowed and the item is a Location.
     */
    val hasCategories = allowCategories && mapItem is MapItem.Location

    val title =
        mapItem.formatItemName(resourceProvider)

    /**
     * Location items show one categories row, and buildings show one row per address line. Any
     * other item gives null, meaning no subtitle block.
     */
    val subtitles: ItemListViewModel? = when (mapItem) {
        is MapItem.Location -> ItemListViewModel(
            listOf(
                CategoriesViewModel(
                    resourceProvider,
                    mapItem.categories
                )
            )
        )
        is MapItem.Building -> ItemListViewModel(
            mapItem.addressLines
                .map { line -> AddressLineViewModel(line) }
        )
        else -> null
    }

    /**
     * The item's description text; the binder shows it in the description view.
     */
    val description = mapItem.description

    val imageUrl = mapItem.imageUrl
}
