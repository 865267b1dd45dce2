/*
 * Sets up the map-item-detail state by clearing any map location selection, hiding the sheet when
 * allowed, and then selecting the configured item. When the config asks for it, it inflates and
 * binds the detail layout into the sheet container and opens the sheet half-expanded. onEnter runs
 * initialize before selectItem. selectItem suspends its caller until the work dispatched to Main
 * has finished. Back presses act on the sheet held by BottomSheetStateHolder, not on the
 * bottomSheetBehavior given to the constructor.
 */
package com.welbemex.mapspeople.map.ui.state

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.databinding.MpMapItemDetailViewModelBinding
import com.welbemex.mapspeople.map.MapItemSelectionConfig
import com.welbemex.mapspeople.map.itemdetail.MapItemDetailViewModel
import com.welbemex.mapspeople.map.itemselection.ItemSelector
import com.welbemex.mapspeople.map.ui.MapItemDetailInflater
import com.welbemex.mapspeople.map.ui.MapSelectionHandler
import com.welbemex.mapspeople.map.ui.MapSheetDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.logPrimary
import app.binding.ViewModelBinding
import app.binding.inflateBinding
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class BottomSheetItemDetailController(
    private val coroutineScope: CoroutineScope,
    private val mapItemSelector: ItemSelector,
    private val mapViewUi: MapSelectionHandler,
    val mapItemSelectionConfig: MapItemSelectionConfig,
    private val itemDetailUi: MapSheetDependencies,
    private val bottomSheetBehavior: BottomSheetBehavior<*>,
    private val bottomSheetBackKeyPressedHandler: BottomSheetStateHolder,
) : MapStateController {

    /**
     * The map is set up before the sheet is touched.
     */
    /** Entering the state sets up the map, then selects and shows the item. */
    override suspend fun onEnter() {
        initialize()
        selectItem()
    }

    /**
     * Clears the map's current location selection, then hides the sheet. The hidden state is only
     * requested when isHideable is true, because that is the only case in which the behaviour
     * accepts it.
     */
    suspend fun initialize() {
        mapViewUi.deselectLocation()
        if (bottomSheetBehavior.isHideable) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Returns true only when the sheet was expanded, and then moves it to half-expanded as a side
     * effect, so a second call right after returns false.
     */
    override fun handleBackPress(): Boolean =
        // move an expanded bottom sheet back to half-expanded
        bottomSheetBackKeyPressedHandler.bottomSheet.run {
            (state == BottomSheetBehavior.STATE_EXPANDED).also {
                if (it) state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
        }

    /**
     * Turns the launched work into a suspending call by resuming the continuation exactly once on
     * each path. For a selectable item it resumes after selection and sheet setup on Main.
     * Otherwise it resumes right after logging, so a non-selectable item just ends the call.
     */
    suspend fun selectItem() {
        suspendCoroutine { continuation ->
            if (mapItemSelector.isSelectable(mapItemSelectionConfig)) {
                // Runs on Main because select and the view changes below touch the UI, while the
                // outer coroutine stays suspended until resume.
                coroutineScope.launch(Dispatchers.Main) {
                    mapItemSelector.select(mapItemSelectionConfig)

                    if (mapItemSelectionConfig.isShowInBottomSheet) {
                        val container = itemDetailUi.container
                        val resources = itemDetailUi.resources
                        val sheet = itemDetailUi.bottomSheet
                        // Removes the previous detail view so that only one bound detail layout
                        // sits in the container.
                        container.removeAllViews()
                        val viewModel = itemDetailUi.createItemDetailViewModel!!()
                        val type = MapItemDetailViewModel::class.java
                        // The binder is looked up by the MapItemDetailViewModel class, not by the
                        // runtime class of the created view model, and a missing registration
                        // throws.
                        val factory = itemDetailUi.binderFactory.binders[type]
                            ?: throw Exception("Unhandled ViewModel type: $type, actual ViewModel: $viewModel")
                        @Suppress("UNCHECKED_CAST")
                        val binder =
                            factory() as ViewModelBinding<MpMapItemDetailViewModelBinding, MapItemDetailViewModel>
                        val binding = container.inflateBinding(MapItemDetailInflater)!!
                        // Binds in the container's view-tree lifecycle scope, so the binding's
                        // work follows that lifecycle rather than coroutineScope.
                        binder.bind(container.findViewTreeLifecycleOwner()!!.lifecycleScope, binding, viewModel)
                        // While the detail is shown the sheet cannot be hidden, so initialize's
                        // hide step will not run on a later entry until something resets
                        // isHideable.
                        sheet.isHideable = false
                        sheet.peekHeight =
                            resources(R.dimen.bottom_sheet_peek_height_map_item_detail).toInt()
                        // With 0.35 the half-expanded state covers 35% of the parent's height.
                        sheet.halfExpandedRatio = 0.35f
                        sheet.expandedOffset =
                            resources(R.dimen.bottom_sheet_expanded_height_offset_map_item_detail).toInt()
                        // Opens half-expanded only after peek height, ratio and offset are set.
                        sheet.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    }
                    // Resumes only after all the sheet settings above are applied, so onEnter
                    // returns with the sheet already configured.
                    continuation.resume(Unit)
                }
            } else {
                logPrimary("Can't select item: $mapItemSelectionConfig")
                continuation.resume(Unit)
            }
        }
    }
}
