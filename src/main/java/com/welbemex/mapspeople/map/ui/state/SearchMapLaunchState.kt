/*
 * Starts SearchMapActivity on entry and finishes it on exit only when it is the current activity
 * and neither finishing nor destroyed. Back presses are always consumed.
 */
package com.welbemex.mapspeople.map.ui.state

import android.content.Intent
import content.requesthandler.renvitro.ActivityMonitorReference
import com.welbemex.mapspeople.search.SearchMapActivity

internal class SearchMapLaunchState(
	private val activityProvider: ActivityMonitorReference,
) : MapStateController {
	override fun handleBackPress() = true

	override suspend fun onEnter() {
		val activity = activityProvider()
		activity.startActivity(
			Intent(activity, SearchMapActivity::class.java)
		)
	}

	override suspend fun onExit() {
		val activity = activityProvider()
		if (activity is SearchMapActivity && activity.isFinishing.not() && activity.isDestroyed.not()) {
			activity.finish()
		}
	}
}
