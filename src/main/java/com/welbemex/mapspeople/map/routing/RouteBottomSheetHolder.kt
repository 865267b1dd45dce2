package com.welbemex.mapspeople.map.routing

import resources.ResourceProvider
import android.view.ViewGroup
import app.binding.BinderFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welbemex.mapspeople.dependencies.RouteCreationFunction

/**
 * Holds all the properties needed by the route bottom sheet to function.
 */
class RouteBottomSheetHolder(
    val resourceProvider: ResourceProvider,
    val bottomSheetViewContainer: ViewGroup,
    val bottomSheet: BottomSheetBehavior<*>,
    val dependencies: RouteCreationFunction,
    val binderFactory: BinderFactory,
)
