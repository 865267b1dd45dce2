/*
 * Drives the map's route-directions state: onEnter asks MPDirectionsService for a walking route
 * and suspends until RouteResultListener delivers a result. A success launches two independent
 * coroutines in coroutineScope. One hands the route to the renderer and selects leg 0. The other
 * fills the bottom sheet with a bound RouteDirectionsViewModel. onExit clears the renderer on the
 * main thread, and handleBackPress collapses an expanded sheet.
 */
package com.welbemex.mapspeople.map.ui.state

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.binding.ViewModelBinding
import app.binding.inflateBinding
import logging.logPrimary as primary
import logging.logSecondary as secondary
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quadarix.core.MPDirectionsService
import com.quadarix.core.MPLocation
import com.welbemex.mapspeople.R
import com.welbemex.mapspeople.databinding.MpRouteDirectionsViewModelBinding
import com.welbemex.mapspeople.dependencies.MapSuspendFunction
import com.welbemex.mapspeople.map.routing.DirectionsBindingInflater
import com.welbemex.mapspeople.map.routing.RouteBottomSheetHolder
import com.welbemex.mapspeople.map.routing.RoutePlanner
import com.welbemex.mapspeople.map.routing.RouteResultListener
import com.welbemex.mapspeople.map.routing.RouteDirectionsViewModel
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RouteDirectionsState(
	private val coroutineScope: CoroutineScope,
	private val routeRequestRunner: RoutePlanner,
	private val routeRequest: RoutePlanner.RouteRequest,
	private val rendererProvider: MapSuspendFunction,
	private val routeViews: RouteBottomSheetHolder,
	private val bottomSheetBackKeyPressedHandler: BottomSheetStateHolder
) : MapStateController {

	/**
	 * Both ends are resolved at construction, so an empty locations list throws
	 * IllegalStateException here. A single location makes start and end the same point.
	 */
	private val startLocation: MPLocation = routeRequest.locations.firstOrNull() ?: error("Start location is required")
	private val endLocation: MPLocation = routeRequest.locations.lastOrNull() ?: error("End location is required")

	override suspend fun onEnter() {
		val activePoints = routeRequest.locations.map { it.point }
		routeRequestRunner.primary("Received RouteRequest with points:\n" + activePoints.joinToString(separator = "\n") { it.toString() })
		val directionsService = MPDirectionsService(routeRequestRunner.appContext)
		directionsService.setTravelMode("WALKING")
		directionsService.clearWayType()
		// listOfNotNull yields either listOf("steps") or an empty list, so steps is the only way
		// type ever avoided, and it is added after the clear.
		listOfNotNull(if (routeRequest.isAvoidStairs) "steps" else null).forEach {
			directionsService.addAvoidWayType(it)
		}

		// suspendCoroutine keeps onEnter from returning until the listener resumes the
		// continuation with Success or Error.
		when (val result = suspendCoroutine<RoutePlanner.RouteResult> { continuation ->
			directionsService.setRouteResultListener(RouteResultListener(continuation))
			// Only the first two points are queried; with a two-location request they match
			// startLocation and endLocation.
			directionsService.query(activePoints[0], activePoints[1])
		}) {
			is RoutePlanner.RouteResult.Success -> {
				primary("Received Route: ${result.route}")
				val mpRoute = result.route
				// Rendering runs in its own coroutine, so onEnter does not wait for the renderer;
				// only the leg selection is switched to Main.
				coroutineScope.launch {
					val directionsRenderer = rendererProvider()
					directionsRenderer.route = mpRoute

					// Show the first leg of the route
					launch(Dispatchers.Main) {
						directionsRenderer.selectLegIndex(0)
					}
				}
				// Bind the ViewModel to MpRouteDirectionsViewModelBinding
				coroutineScope.launch(Dispatchers.Main) {
					with(routeViews) {
						val startName = startLocation.name
						val endName = endLocation.name
						bottomSheetViewContainer.removeAllViews()

						val viewModel = dependencies(startName, endName, result)
						// The binder is looked up by the view model's class; a missing entry
						// throws, naming both the expected type and the actual view model.
						@Suppress("UNCHECKED_CAST")
						val viewBinder = (binderFactory.binders[RouteDirectionsViewModel::class.java]
							?: throw Exception("Unhandled ViewModel type: ${RouteDirectionsViewModel::class.java}, actual ViewModel: $viewModel"))
							.invoke() as ViewModelBinding<MpRouteDirectionsViewModelBinding, RouteDirectionsViewModel>
						val binding = bottomSheetViewContainer.inflateBinding(DirectionsBindingInflater)
						// The container must already sit in a view tree with a lifecycle owner, or
						// the !! throws NullPointerException.
						val viewLifecycleOwner = bottomSheetViewContainer.findViewTreeLifecycleOwner()!!
						// Binding inside the view's lifecycleScope cancels its collectors when
						// that lifecycle is destroyed.
						viewBinder.bind(viewLifecycleOwner.lifecycleScope, binding, viewModel)

						// Hiding is disabled so the sheet cannot be swiped away while directions
						// are shown; half expansion covers 35% of the parent's height.
						bottomSheet.isHideable = false
						bottomSheet.peekHeight = resourceProvider(R.dimen.bottom_sheet_peek_height_route_directions).toInt()
						bottomSheet.halfExpandedRatio = 0.35f
						bottomSheet.expandedOffset = resourceProvider(R.dimen.bottom_sheet_expanded_height_offset_route_directions).toInt()

						// The state is set last, after the peek height, ratio and offset it
						// depends on.
						bottomSheet.state = BottomSheetBehavior.STATE_HALF_EXPANDED
					}
				}
			}

			is RoutePlanner.RouteResult.Error -> {
				// The error may be null, in which case both the message and the code are logged as
				// null.
				result.error.let { error ->
					secondary("Error with route: ${error?.message} / ${error?.code}")
				}
			}
		}
	}

	override suspend fun onExit() {
		val directionsRenderer = rendererProvider()
		// The caller stays suspended until clear() has run on the main thread, so the next state
		// never starts before the route is removed.
		suspendCoroutine<Unit> { continuation ->
			coroutineScope.launch(Dispatchers.Main) {
				directionsRenderer.clear()
				continuation.resume(Unit)
			}
		}
	}

	override fun handleBackPress(): Boolean {
		if (bottomSheetBackKeyPressedHandler.bottomSheet.state == BottomSheetBehavior.STATE_EXPANDED) {
			// A fully expanded sheet drops back to half height and the back press is consumed
			bottomSheetBackKeyPressedHandler.bottomSheet.state = BottomSheetBehavior.STATE_HALF_EXPANDED
			return true
		} else {
			// Returning false leaves every non-expanded back press to the caller.
			return false
		}
	}
}
