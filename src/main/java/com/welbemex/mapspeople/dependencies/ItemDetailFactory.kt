/*
 * Builds the detail view model for one map item, adding an optional booking button. For a
 * location, the room reservation module name and path from the navigator params are joined with
 * the item's custom property value into a URL. That URL is parsed and paired with a localized
 * button label. The button runs a DeferredAction of kind 2 carrying that link data. Other item
 * types, and locations missing any of the three values, get a null button. Every other input
 * passes straight through to MapItemDetailViewModel.
 */
package com.welbemex.mapspeople.dependencies

import app.dependencies.DeferredAction
import app.tasks.CallbackAction
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.map.data.MapItem
import com.welbemex.mapspeople.map.itemdetail.ButtonViewModel
import com.welbemex.mapspeople.map.itemdetail.MapItemDetailCustomLinkData
import com.welbemex.mapspeople.map.itemdetail.MapItemDetailViewModel
import content.kgourl.UrlParser
import url.KgoUrlCreator

class ItemDetailFactory(
    val dependencies: AppDependencies,
    val mapItem: MapItem,
    val isPrimary: Boolean,
    val onAction: CallbackAction,
    val onCollapse: () -> Any?,
) : () -> MapItemDetailViewModel {
    override fun invoke(): MapItemDetailViewModel {
        val resourceProvider = dependencies.resourceProvider
        val isEnabled = dependencies.isEnabled
        val linkFactory = dependencies.itemDetailLinkFactory
        // A booking link is only offered for locations when the room reservation module is configured.
        val customLink = if (mapItem is MapItem.Location) {
            val customPropertyValue = mapItem.customPropertyValue
            val scheduleModuleName = linkFactory.specialParamsRepository.navigator["module_room_reservation"]
            val scheduleModulePath = linkFactory.specialParamsRepository.navigator["path_room_reservation"]
            // All three values must be non-null; blank strings are not filtered out here.
            val parsedUrl = if (customPropertyValue != null && scheduleModuleName != null && scheduleModulePath != null) {
                // For example, module "rooms", path "book" and value "101" give
                // <base URL>/rooms/page?relativePath=/book/101.
                UrlParser.parse("${KgoUrlCreator.baseUrl?.removeSuffix("/")}/$scheduleModuleName/page?relativePath=/$scheduleModulePath/$customPropertyValue")
            } else {
                null
            }
            // If parsing yields null, no link data is built and the button is dropped.
            parsedUrl?.let {
                MapItemDetailCustomLinkData(linkFactory.resourceProvider.getString(R.string.location_detail_book_location_button), it)
            }
        } else {
            null
        }
        val customLinkButton = customLink?.let {
            ButtonViewModel(it.linkText, DeferredAction(2, dependencies, it))
        }
        // customLinkButton may be null, which is the no-booking case.
        return MapItemDetailViewModel(
            resourceProvider,
            mapItem,
            isEnabled,
            isPrimary,
            customLinkButton,
            onAction,
            onCollapse,
        )
    }
}
