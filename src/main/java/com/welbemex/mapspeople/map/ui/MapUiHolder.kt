/*
 * Keeps the activity reference fixed and the dialog slot mutable; controller starts unset, so code
 * that reads it must handle null.
 */
package com.welbemex.mapspeople.map.ui

import content.requesthandler.renvitro.ActivityMonitorReference

/**
 * What the map's initializing UI works on: the activity that it shows in ([listener]) and the
 * initializing-map dialog once that is attached ([controller]).
 */
internal class MapUiHolder(val listener: ActivityMonitorReference) {
	var controller: InitializingMapDialogFragment? = null
}
