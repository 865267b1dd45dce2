/*
 * Opens RoutePlanningActivity for the destination on entry, and finishes it on exit if it is still
 * the current, live activity. Back presses are always consumed.
 */
package com.welbemex.mapspeople.map.ui.state

import android.content.Intent
import content.requesthandler.renvitro.ActivityMonitorReference
import com.welbemex.mapspeople.map.data.MapItem
import com.welbemex.mapspeople.map.routing.RoutePlanningActivity

internal class RoutePlanningLaunchState(
	private val destination: MapItem,
	private val activityProvider: ActivityMonitorReference
) : MapStateController {
	override fun handleBackPress() = true

	override suspend fun onEnter() {
		val activity = activityProvider()
		activity.startActivity(
			Intent(activity, RoutePlanningActivity::class.java).apply {
				// The destination travels as an intent extra under this key, which the receiving
				// activity must read by the same name.
				putExtra("destination_map_item", destination)
			}
		)
	}

	override suspend fun onExit() {
		val activity = activityProvider()
		// Finishing is skipped when another activity is current or this one is already finishing
		// or destroyed.
		if (activity is RoutePlanningActivity && activity.isFinishing.not() && activity.isDestroyed.not()) {
			activity.finish()
		}
	}
}
