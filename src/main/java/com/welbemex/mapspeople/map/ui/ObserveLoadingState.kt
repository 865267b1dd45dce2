/*
 * Suspends until the flow emits true, then dismisses the initializing dialog on the main thread.
 * The dismissal runs in a separate coroutine, so this call returns without waiting for it.
 */
package com.welbemex.mapspeople.map.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@Suppress("OPT_IN_USAGE_FUTURE_ERROR")
internal class ObserveLoadingState(
	private val condition: Flow<Boolean>,
	private val owner: MapUiHolder
) {
	suspend operator fun invoke() {
		// wait until the flow emits true
		condition.first { it }
		GlobalScope.launch(
			Dispatchers.Main
		) {
			DismissInitializingDialog(owner)()
		}
	}
}
