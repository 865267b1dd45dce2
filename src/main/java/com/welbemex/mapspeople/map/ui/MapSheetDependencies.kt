package com.welbemex.mapspeople.map.ui

import android.view.ViewGroup
import app.binding.BindingMap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welbemex.mapspeople.dependencies.ItemDetailFactory
import resources.ResourceProvider

/**
 * Groups what a bottom sheet needs; the item detail factory may be null.
 */
internal class MapSheetDependencies(
	val resourceProvider: ResourceProvider,
	val bottomSheetViewContainer: ViewGroup,
	val bottomSheetBehavior: BottomSheetBehavior<*>,
	val dependencies: ItemDetailFactory?,
	val binderFactory: BindingMap,
)
