/*
 * Bundles what the map's bottom sheet needs: resources, the container view, its bottom-sheet
 * behavior, a binder factory, and an optional factory for item detail view models, which may be
 * null.
 */
package com.welbemex.mapspeople.map.ui

import android.view.ViewGroup
import app.binding.BinderFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welbemex.mapspeople.map.itemdetail.MapItemDetailViewModel
import resources.ResourceProvider

internal class MapSheetDependencies(
	val resources: ResourceProvider,
	val container: ViewGroup,
	val bottomSheet: BottomSheetBehavior<*>,
	val createItemDetailViewModel: (() -> MapItemDetailViewModel)?,
	val binderFactory: BinderFactory,
)
